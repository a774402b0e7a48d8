/*
 * Holds one brand record read from a JSON array, with the brand's model list attached afterwards
 * from a map keyed by brand id. parserJSONArray builds one instance per array element through the
 * setters, putting "" or 0 in place of fields that are missing or null, then looks up that brand
 * id's models in the map. equals and hashCode cover every field including the attached model list,
 * so two brands with the same id but different model lists are not equal.
 */
package com.zaldanix.peccancy.bean;

import com.zentafen.model.ModelEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotBrand {
    public static final String JSON_ARRAY_LABEL = "hot_brand";
    private String car_brand_id;
    private String name;
    private String en_name;
    private String photo;
    /**
     * Stays null unless parserJSONArray received a non-empty map holding this brand's id;
     * setModelList stores the list reference it is given.
     */
    private List<ModelEntry> modelList;
    private int status;
    private long create_time;
    private long update_time;
    private int operator_id;

    public String getCar_brand_id() {
        return car_brand_id;
    }

    public void setCar_brand_id(String car_brand_id) {
        this.car_brand_id = car_brand_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public List<ModelEntry> getModelList() {
        return modelList;
    }

    public void setModelList(List<ModelEntry> modelList) {
        this.modelList = modelList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getOperator_id() {
        return operator_id;
    }

    public void setOperator_id(int operator_id) {
        this.operator_id = operator_id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HotBrand hotBrand = (HotBrand) o;

        if (status != hotBrand.status) return false;
        if (create_time != hotBrand.create_time) return false;
        if (update_time != hotBrand.update_time) return false;
        if (operator_id != hotBrand.operator_id) return false;
        // Null-safe comparison: two null ids are equal, a null and a non-null id are not; the
        // other string fields below follow the same rule.
        if (car_brand_id != null ? !car_brand_id.equals(hotBrand.car_brand_id) : hotBrand.car_brand_id != null)
            return false;
        if (name != null ? !name.equals(hotBrand.name) : hotBrand.name != null) return false;
        if (en_name != null ? !en_name.equals(hotBrand.en_name) : hotBrand.en_name != null) return false;
        if (photo != null ? !photo.equals(hotBrand.photo) : hotBrand.photo != null) return false;
        // List.equals compares element by element in order, so the same models in a different
        // order make two brands unequal.
        return modelList != null ? modelList.equals(hotBrand.modelList) : hotBrand.modelList == null;

    }

    @Override
    public int hashCode() {
        // Starts from the id's hash and folds in each later field by multiplying by 31, over the
        // same fields equals compares, so equal brands always get equal hashes.
        int result = car_brand_id != null ? car_brand_id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (en_name != null ? en_name.hashCode() : 0);
        result = 31 * result + (photo != null ? photo.hashCode() : 0);
        result = 31 * result + status;
        // XOR of the high and low 32 bits folds the long into an int; for example a value of 1 <<
        // 32 becomes (1 << 32) ^ 1, which casts to 1.
        result = 31 * result + (int) (create_time ^ (create_time >>> 32));
        result = 31 * result + (int) (update_time ^ (update_time >>> 32));
        result = 31 * result + operator_id;
        result = 31 * result + (modelList != null ? modelList.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HotBrand{" +
                "car_brand_id='" + car_brand_id + '\'' +
                ", name='" + name + '\'' +
                ", en_name='" + en_name + '\'' +
                ", photo='" + photo + '\'' +
                ", status=" + status +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                ", operator_id=" + operator_id +
                ", modelList=" + modelList +
                '}';
    }

    /**
     * 解析json获取数据
     */
    public static ArrayList<HotBrand> parserJSONArray(JSONArray array, HashMap<String, List<ModelEntry>> modelMap) {
        // A null array yields this empty list, so callers never receive null.
        ArrayList<HotBrand> result = new ArrayList<>();

        if (array == null) {
            return result;
        }

        for (int i = 0; i < array.length(); i++) {
            try {

                // getJSONObject throws JSONException when the element is not an object; the catch
                // below skips that element and the loop goes on.
                JSONObject json = array.getJSONObject(i);

                // isNull is true both for a missing key and for JSON null, so either gives ""; a
                // present value goes through optString, so a numeric id such as 12 becomes "12".
                String car_brand_id = json.isNull("car_brand_id") == true ? "" : json.optString("car_brand_id");
                String name = json.isNull("name") == true ? "" : json.optString("name");
                String en_name = json.isNull("en_name") == true ? "" : json.optString("en_name");
                String photo = json.isNull("photo") == true ? "" : json.optString("photo");
                // optInt gives 0 for text that is not a number, the same value used for missing or
                // null.
                int status = json.isNull("status") == true ? 0 : json.optInt("status");
                long create_time = json.isNull("create_time") == true ? 0 : json.optLong("create_time");
                long update_time = json.isNull("update_time") == true ? 0 : json.optLong("update_time");
                int operator_id = json.isNull("operator_id") == true ? 0 : json.optInt("operator_id");

                HotBrand info = new HotBrand();

                info.setCar_brand_id(car_brand_id);
                info.setName(name);
                info.setEn_name(en_name);
                info.setPhoto(photo);
                info.setStatus(status);
                info.setCreate_time(create_time);
                info.setUpdate_time(update_time);
                info.setOperator_id(operator_id);

                // Models are attached only for a non-null, non-empty map; an id absent from the
                // map gets null from HashMap.get, the same as having no map at all.
                if (modelMap !=null && modelMap.size()>0){
                    info.setModelList(modelMap.get(info.getCar_brand_id()));
                }

                result.add(info);

            } catch (JSONException e) {
                // The failure is printed and swallowed, so the result can hold fewer entries than
                // the array.
                e.printStackTrace();
            }
        }

        return result;

    }


}
