/*
 * Reads a named file from the app's assets, either as one string or as a list of lines. Each
 * method opens the asset through the context's AssetManager, reads it line by line with a
 * BufferedReader using the platform default charset, and closes the reader quietly in a finally
 * block.
 */
package com.zentafen.ui.debug.asset;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.zentafen.libs.utils.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AssetReader {
	public static String readAsset(Context context, String assetName) {
		String fileString = null;
		StringBuilder stringBuilder = new StringBuilder();
		AssetManager assetManager = context.getAssets();
		BufferedReader bf = null;
		try {
			bf = new BufferedReader(new InputStreamReader(
					assetManager.open(assetName)));
			String line;
			while ((line = bf.readLine()) != null) {
				// Line breaks are dropped, so an asset "a\nb" becomes "ab".
				stringBuilder.append(line);
			}
			fileString = stringBuilder.toString().trim();

			if (fileString != null) {
				fileString = fileString.trim();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("mile", "null");
		} finally {
			FileUtils.closeQuietly(bf);
		}
		// Stays null if opening or reading throws, so callers must handle a null result.
		return fileString;
	}

	public static List<String> readAssetLines(Context context, String assetName) {
		List<String> lines = new ArrayList<String>();
		AssetManager assetManager = context.getAssets();
		BufferedReader bf = null;
		try {
			bf = new BufferedReader(new InputStreamReader(
					assetManager.open(assetName)));
			String line;
			while ((line = bf.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(bf);
		}
		// Never null: on failure it holds the lines read before the error, possibly none.
		return lines;
	}
}
