/*
 * Stores picture records (id, name, path) in one SQLite table. It uses a writable database opened
 * by DbOpenHelper in the constructor, which stays open until close(). Inserts use execSQL with
 * bound arguments. Delete, update, queries and whole-table statements go through
 * NBSSQLiteInstrumentation. Each lookup opens its own cursor and closes it in a finally block, so
 * a failed read still releases it. Read and delete failures are printed and reported through
 * return values: null, a possibly empty list, or -1. Insert and update failures are not caught.
 */
package com.zentafen.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zentafen.data.ImageCacheColumn;
import com.zentafen.db.DbOpenHelper;
import com.zentafen.model.CarPictures;

import java.util.ArrayList;
import java.util.List;

public class ImageCacheUtils {
	
	public static final String PHOTO_SHARED = "PhotoShared";
	
	private DbOpenHelper dbopenHelper = null;
	
	private SQLiteDatabase sqlDB = null;
	
	
	public ImageCacheUtils(Context ctx) {
		dbopenHelper = new DbOpenHelper(ctx);
		sqlDB = dbopenHelper.getWritableDatabase();
	}

	/**
	 * 保存信息
	 * @param carPictures
	 * 
	 */
	public void save(CarPictures carPictures) {
		
		String sql = "INSERT INTO "+ImageCacheColumn.TABLE_NAME+"("+ImageCacheColumn.PIC_ID+", "
				+ImageCacheColumn.PIC_NAME+", "
				+ImageCacheColumn.PIC_PATH+") VALUES(?, ?, ?)";
		
		// Values are bound rather than concatenated, so quotes in names or paths need no escaping.
		sqlDB.execSQL(sql, new String[]{carPictures.picId,carPictures.picName,carPictures.picPath});
	}
	
	/**
	 * 删除图片记录
	 * @param carPictures
	 * @return
	 */
	public int delete(CarPictures carPictures){
		// Returns the number of rows removed, possibly more than one if ids repeat, or -1 if the
		// call threw.
		try {
			return NBSSQLiteInstrumentation.delete(sqlDB, ImageCacheColumn.TABLE_NAME, ImageCacheColumn.PIC_ID+"=?", 
					new String[]{carPictures.picId});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	/**
	 * 更新图片记录
	 * @param carPictures
	 * @param picID
	 * @return
	 */
	public int update(CarPictures carPictures, String picID){
		ContentValues values = new ContentValues();
		values.put(ImageCacheColumn.PIC_ID, carPictures.picId);
		values.put(ImageCacheColumn.PIC_NAME, carPictures.picName);
		values.put(ImageCacheColumn.PIC_PATH, carPictures.picPath);
		
		// Matches on the old picID but writes all three columns, so the same call can change a
		// record's id.
		return NBSSQLiteInstrumentation.update(sqlDB, ImageCacheColumn.TABLE_NAME, values, ImageCacheColumn.PIC_ID+"=?", 
				new String[]{picID});
	}
	
	/**
	 * 查找所有的图片列表
	 * @return
	 */
	public List<CarPictures> findALL()
	{
		List<CarPictures> list = new ArrayList<CarPictures>();
	
		Cursor cursor = null;
		try {
			String sql = "select * from " + ImageCacheColumn.TABLE_NAME;
			
			cursor = NBSSQLiteInstrumentation.rawQuery(sqlDB, sql, null);
			
			if(null != cursor) 
			 {
				  int cnt = cursor.getCount();
				  
				  // Returns the empty list early; the finally block still closes the cursor.
				  if(cnt <= 0)
				  {
					   return list;
				  }
				  
				  while(cursor.moveToNext())
				  {
					  CarPictures carPictures = new CarPictures();
					  
					  carPictures.picId = cursor.getString(cursor.getColumnIndex(ImageCacheColumn.PIC_ID));
					  carPictures.picName = cursor.getString(cursor.getColumnIndex(ImageCacheColumn.PIC_NAME));
					  carPictures.picPath = cursor.getString(cursor.getColumnIndex(ImageCacheColumn.PIC_PATH));
					  list.add(carPictures);
				  }
				  
			  }
		}catch(Exception ex)
		{
			// Rows read before the failure stay in the returned list.
			ex.printStackTrace();
		}
		finally
		{
			if(null != cursor)
			{
				cursor.close();
			}
		}
		return list;
		
	       
	}
	
	/**
	 * 根据id查找记录
	 * @param imgID
	 * @return
	 */
	public CarPictures findFromID(String imgID){
	      CarPictures carPictures = null;
	      
	      Cursor cursor = null;
	      
	      try {	
	          
	    	     String sql = "select * from " + ImageCacheColumn.TABLE_NAME + " where " +
									            ImageCacheColumn.PIC_ID + " = ?";
	    	     
	    	     
	    	     cursor = NBSSQLiteInstrumentation.rawQuery(sqlDB, sql, new String[]{imgID});
	    	
		
		      if(null != cursor) 
		      {
		    	    int cnt = cursor.getCount();
		    	  
		    	    // Only the first matching row is read; with no match or an error the result
		    	    // stays null.
		    	    if(cnt > 0)
		    	    {
		    	    	if (cursor.moveToNext()) 
		    	    	{
		    	    		 carPictures = new CarPictures();
		    	    		 
		    	    		 carPictures.picId = cursor.getString(cursor.getColumnIndex(ImageCacheColumn.PIC_ID));
		    	    		 carPictures.picName = cursor.getString(cursor.getColumnIndex(ImageCacheColumn.PIC_NAME));
		    	    		 carPictures.picPath = cursor.getString(cursor.getColumnIndex(ImageCacheColumn.PIC_PATH));

						}
		    	    }
		    	    
		    	    
		        }
	       }catch(Exception ex)
	       {
		      ex.printStackTrace();
	       }
	      finally
	      {
		     if(null != cursor)
		     {
		    	 cursor.close();
		     }
	      }
	     
	      
	    return carPictures;
	}
	
	/**
	 * 根据图片名字查找记录
	 * @param imgName
	 * @return
	 */
	public CarPictures findFromName(String imgName){
	      CarPictures carPictures = null;
	      
	      Cursor cursor = null;
	      
	      try {	
	          
	    	     String sql = "select * from " + ImageCacheColumn.TABLE_NAME + " where " +
									            ImageCacheColumn.PIC_NAME + " = ?";
	    	     
	    	     
	    	     cursor = NBSSQLiteInstrumentation.rawQuery(sqlDB, sql, new String[]{imgName});
	    	
		
		      if(null != cursor) 
		      {
		    	    int cnt = cursor.getCount();
		    	  
		    	    // Names are not constrained here, so several rows may match and the first one
		    	    // returned is used.
		    	    if(cnt > 0)
		    	    {
		    	    	if (cursor.moveToNext()) 
		    	    	{
		    	    		 carPictures = new CarPictures();
		    	    		 
		    	    		 carPictures.picId = cursor.getString(cursor.getColumnIndex(ImageCacheColumn.PIC_ID));
		    	    		 carPictures.picName = cursor.getString(cursor.getColumnIndex(ImageCacheColumn.PIC_NAME));
		    	    		 carPictures.picPath = cursor.getString(cursor.getColumnIndex(ImageCacheColumn.PIC_PATH));

						}
		    	    }
		    	    
		    	    
		        }
	       }catch(Exception ex)
	       {
		      ex.printStackTrace();
	       }
	      finally
	      {
		     if(null != cursor)
		     {
		    	 cursor.close();
		     }
	      }
	     
	      
	    return carPictures;
	}
		
	
	/**
	 * Any later call on this object uses the closed database.
	 */
	public void close() {
		if (sqlDB != null) {
			sqlDB.close();
		}
	}

	/**
	 * 清空表
	 */
	public void clearFeedTable() {
		// Removes every row but leaves any autoincrement counter as it was; revertSeq resets it
		// separately.
		String sql = "DELETE FROM " + ImageCacheColumn.TABLE_NAME+";";
		NBSSQLiteInstrumentation.execSQL(sqlDB, sql);
	}

	// 重置自增序列
	private void revertSeq() {
		// sqlite_sequence only has a row for tables declared with AUTOINCREMENT; setting seq to 0
		// makes the next generated id 1.
		String sql = "update sqlite_sequence set seq=0 where name='" + ImageCacheColumn.TABLE_NAME +"'";
		NBSSQLiteInstrumentation.execSQL(sqlDB, sql);
	}
}
