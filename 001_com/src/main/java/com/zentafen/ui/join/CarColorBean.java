/*
 * Car colour entry with an id and a display name, serialisable, built from a JSON object whose
 * keys are ids and whose values are names.
 */
package com.zentafen.ui.join;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CarColorBean implements Serializable {

    private static final long serialVersionUID = -1486033775093050635L;
    private String id;
    private String name;

    public CarColorBean() {
        super();
    }

    public CarColorBean(String id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null for a null object; otherwise it gives one bean per key in the iterator's order,
     * for example {"1":"white"} gives CarColorBean{id='1', name='white'}, and an empty object
     * gives an empty list.
     */
    public static List<CarColorBean> parseJson(JSONObject colorObj) {

        List<CarColorBean> colors = null;
        if (colorObj != null) {
            Iterator<String> keys = colorObj.keys();
            if (keys != null) {

                colors = new ArrayList<CarColorBean>();
                while (keys.hasNext()) {
                    String strId = keys.next();
                    // optString turns a non-string value such as a number into its string form
                    // instead of failing.
                    String strColor = colorObj.optString(strId);
                    CarColorBean colorBean = new CarColorBean(strId, strColor);
                    colors.add(colorBean);
                }
            }
        }

        return colors;

    }

    @Override
    public String toString() {
        return "CarColorBean{id='" + id + "', name='" + name + "'}";
    }

}
