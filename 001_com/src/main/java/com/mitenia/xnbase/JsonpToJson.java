/*
 * Turns callback-wrapped server replies into JSON from org.json. getKaliveReturnJson is the main
 * path. It splits a batch of callback calls into records, rewrites embedded `<msg …>` markup into
 * JSON objects, and files each record into one of the three shared static maps, unless it finds a
 * LoginResult record, which it returns. The other methods each unwrap a single reply. They take
 * the text between `try{` or a given name and `;}catch(e)`, then turn the call's parentheses into
 * array brackets. Callers read the maps after calling getKaliveReturnJson, because that call
 * clears two of them.
 */
package com.mitenia.xnbase;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonpToJson {

    /**
     * History records keyed by msgid with its last character removed; nothing in this class clears
     * this map, so entries build up across calls.
     */
    public static Map<String, JSONArray> historyMsgMapForKaliveReturnJson = new HashMap<String, JSONArray>();
    /**
     * Live sent messages keyed by msgid; cleared at the start of every getKaliveReturnJson call
     * that does not start with a LoginResult array.
     */
    public static Map<String, JSONArray> msgMapForKaliveReturnJson = new HashMap<String, JSONArray>();
    /**
     * Any other record type, keyed by its first array element, so a later record of the same type
     * replaces an earlier one; cleared together with msgMapForKaliveReturnJson.
     */
    public static Map<String, JSONArray> infoMapForKaliveReturnJson = new HashMap<String, JSONArray>();

    /**
     * Returns null for null or empty input, and also when no LoginResult record is found in the
     * batch; the maps are filled as a side effect.
     */
    public static String getKaliveReturnJson(String kaliveReturnJsonStr) {
        String kaliveReturnJson = null;
        if (kaliveReturnJsonStr != null && !kaliveReturnJsonStr.equals(null) && !kaliveReturnJsonStr.equals("")) {
            // Input that already starts with a LoginResult array skips all parsing and leaves the
            // maps untouched.
            if (!kaliveReturnJsonStr.startsWith("[\"LoginResult\""))
            {
                int m;
                msgMapForKaliveReturnJson.clear();
                infoMapForKaliveReturnJson.clear();
                JSONArray jsonArray;
                String jsonArrayTimeStamp;
                // Each wrapped call opens with "[", and each catch suffix becomes "]" plus the
                // marker string, so the batch can be split into one array text per call; quoted
                // objects and arrays are unquoted and escaped quotes unescaped.
                String replacedJson = kaliveReturnJsonStr.replace("try{__NTKF_TCHAT__cometd_onSuccess(", "[")
                        .replace(");}catch(e){}", "].,@.,.@.,.@.,.@,.").replace(");}catch(e){NTKF.debug.Log(e, 3);}", "].,@.,.@.,.@.,.@,.").replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"").replace("\"[{", "{").replace("]\"", "");
                String[] jsonsReturnArray = replacedJson.split(".,@.,.@.,.@.,.@,.");
                for (int j = 0; j < jsonsReturnArray.length; j++) {
                    String jsonTypeName = "";
                    try {
                        // Reads the text between the first `["` and the first `",`, so
                        // `["remoteSendMessage","x",…` yields remoteSendMessage; if either index
                        // is -1 the substring throws, the name stays "" and the record falls to
                        // the final else branch.
                        jsonTypeName = jsonsReturnArray[j].substring(jsonsReturnArray[j].indexOf("[\"") + 2, jsonsReturnArray[j].indexOf("\","));
                    } catch (Exception e) {
                    }
                    if (jsonTypeName.equals("LoginResult")) {
                        kaliveReturnJson = jsonsReturnArray[j];
                        // Returns at the first LoginResult, so records after it in the batch are
                        // neither parsed nor stored.
                        return kaliveReturnJson;
                    }
                    else if (jsonTypeName.equals("remoteSendMessage")) {
                        String msg = jsonsReturnArray[j];
                        // Cuts the record into three parts: the head up to the first '>', the
                        // message text, and the tail from the last '<'.
                        int startmsg1 = msg.indexOf(">");
                        int endmsg1 = msg.lastIndexOf("<");
                        String msgstr0000 = msg.substring(0, startmsg1 + 1);
                        String msgstr0001 = msg.substring(startmsg1 + 1, endmsg1);
                        String msgstr0002 = msg.substring(endmsg1);
                        // The head `"<msg type="1" msgid="7">` becomes
                        // `{"type":"1","msgid":"7","jsonmsg":"`. The `"{` step drops the quote
                        // that opened the markup string, and the `" ` step turns attribute gaps
                        // into commas.
                        String msgstr1 = msgstr0000.replace("<msg ", "{").replace(">", " jsonmsg=\"").replace("=\"", "\":\"").replace("\" ", "\",\"").replace("\"{", "{").replace("}\"", "}").replace("{type", "{\"type");
                        // Quotes inside the message text are escaped so that they stay inside the
                        // jsonmsg string value.
                        String msgstr2 = msgstr0001.replace("\"", "\\\"");
                        // The tail `</msg>"` becomes `"}`, closing the jsonmsg value and the
                        // object. For example, `<msg type="1" msgid="7">hi</msg>"` ends up as
                        // `{"type":"1","msgid":"7","jsonmsg":"hi"}`.
                        String msgstr3 = msgstr0002.replace("</msg>\"", "\"}");
                        String msgstr4 = msgstr1 + msgstr2 + msgstr3;
                        jsonsReturnArray[j] = msgstr4;
                        try {
                            JSONArray jsonArray2 = NBSJSONArrayInstrumentation.init(jsonsReturnArray[j]);
                            // Expects the rebuilt object at array index 4; a record without it
                            // throws JSONException and is skipped.
                            jsonArrayTimeStamp = jsonArray2.getJSONObject(4).get("msgid").toString();
                            msgMapForKaliveReturnJson.put(jsonArrayTimeStamp, jsonArray2);
                        } catch (JSONException e) {
                        }
                    } else if (jsonTypeName.equals("remoteHistroyMessage")) {
                        String msgstr = jsonsReturnArray[j];
                        String msgstr4 = "";
                        // Each history entry begins with `{"username":"`, so that prefix is
                        // swapped for the marker and split on. Piece 0 is the array text before
                        // the first entry.
                        String msgstrreplaced = msgstr.replace("{\"username\":\"", ".,@.,.@.,.@.,.@,.");
                        String[] msgstrArray = msgstrreplaced.split(".,@.,.@.,.@.,.@,.");
                        for (int i = 1; i < msgstrArray.length; i++) {
                            String msgstr0 = msgstrArray[i];
                            int startmsg1 = msgstr0.indexOf(">");
                            int endmsg1 = msgstr0.lastIndexOf("<");
                            String msgstr0000 = msgstr0.substring(0, startmsg1 + 1);
                            String msgstr0001 = msgstr0.substring(startmsg1 + 1, endmsg1);
                            String msgstr0002 = msgstr0.substring(endmsg1);
                            // Same rewrite as for live messages, but first a space is put before
                            // url= and emotion= when one directly follows a quote, so the `" `
                            // step also separates them.
                            String msgstr1 = msgstr0000.replace("<msg ", "{").replace(">", " jsonmsg=\"").replace("\"url=", "\" url=").replace("\"emotion=", "\" emotion=").replace("=\"", "\":\"").replace("\" ", "\",\"").replace("\"{", "{").replace("}\"", "}").replace("{type", "{\"type");
                            String msgstr2 = msgstr0001.replace("\"", "\\\"");
                            String msgstr3 = msgstr0002.replace("</msg>\"", "\"}");
                            msgstrArray[i] = msgstr1 + msgstr2 + msgstr3;
                            // Puts back the username prefix that the split removed.
                            msgstr4 = msgstr4 + "{\"username\":\"" + msgstrArray[i];
                        }
                        jsonsReturnArray[j] = msgstrArray[0] + msgstr4;

                        try {
                            JSONArray jsonArray2 = NBSJSONArrayInstrumentation.init(jsonsReturnArray[j]);
                            // Treats the array as two leading elements followed by four elements
                            // per entry, so entry m uses indexes 2+4m through 5+4m; for example,
                            // m=1 reads indexes 6, 7, 8 and 9.
                            for (m = 0; m < (msgstrArray.length - 1); m++) { //在历史消息中，有自己，也有对方，消息数目
                                // Rebuilds each entry as a four-element array whose second element
                                // is quoted as a string, so the msgid object sits at index 3.
                                String jsonArrayStrForMsg = "[" + jsonArray2.get((2 + m * 4)).toString() + ",\"" + jsonArray2.get((2 + m * 4 + 1)).toString() + "\"," +
                                        jsonArray2.get((2 + m * 4 + 2)).toString() + "," + jsonArray2.get((2 + m * 4 + 3)).toString() + "]";
                                try {
                                    jsonArray = NBSJSONArrayInstrumentation.init(jsonArrayStrForMsg);
                                    jsonArrayTimeStamp = jsonArray.getJSONObject(3).get("msgid").toString();
                                    if (jsonArrayTimeStamp != null) {
                                        // Drops the last character of the msgid, so "12345a" is
                                        // stored under "12345".
                                        jsonArrayTimeStamp = jsonArrayTimeStamp.substring(0, jsonArrayTimeStamp.length() - 1);
                                        historyMsgMapForKaliveReturnJson.put(jsonArrayTimeStamp, jsonArray);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        } catch (JSONException e) {
                            // A history record that fails to parse is skipped, and the loop moves
                            // on to the next record.
                            continue;
                        }
                    } else {
                        String jsonArrayMsgType;
                        try {
                            // Any record of another type, including one whose name could not be
                            // read, is parsed as it stands and skipped if it is not a valid JSON
                            // array.
                            jsonArray = NBSJSONArrayInstrumentation.init(jsonsReturnArray[j]);
                            jsonArrayMsgType = jsonArray.get(0).toString();
                            infoMapForKaliveReturnJson.put(jsonArrayMsgType, jsonArray);
                        } catch (JSONException e) {
                        }
                    }
                }
            } else {
                // Already a LoginResult array: returned unchanged
                kaliveReturnJson = kaliveReturnJsonStr;
            }
        }

        return kaliveReturnJson;
    }

    /**
     * Turns `t2dstatus({'k':'v'});` into `[{"k":"v"}]` and returns its first object. Every ')' and
     * ';' is replaced, not only the wrapper's. It returns null if parsing fails, and a null
     * argument throws NullPointerException.
     */
    public static JSONObject getT2dStatusJson(String t2dStatus) {
        String toReplace = t2dStatus.replace("t2dstatus(", "[").replace(")", "]").replace(";", "").replace("'", "\"");
        JSONObject object = null;
        try {
            object = NBSJSONArrayInstrumentation.init(toReplace).getJSONObject(0);
        } catch (JSONException e) {
        }
        return object;
    }

    /**
     * Same unwrapping as getT2dStatusJson but for the flashService callback; a parse failure
     * prints the stack trace and returns null.
     */
    public static JSONObject getFlashServerJson(String getFlashSerVice) {
        JSONObject jsonObject = null;
        String toReplace = getFlashSerVice.replace("flashService(", "[").replace(")", "]").replace("];", "]").replace("'", "\"");
        try {
            jsonObject = NBSJSONArrayInstrumentation.init(toReplace).getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONArray getRoomConnectionJson(String roomConnection) {
        JSONArray array = null;
        // Only handles text that begins with the callback wrapper and ends with the empty catch;
        // any other input returns null.
        if (roomConnection != null && !roomConnection.equals("") && roomConnection.length() != 0 && roomConnection.startsWith("try{__NTKF_TCHAT__cometd_onSuccess(") && roomConnection.endsWith("catch(e){}")) {
            // Keeps what lies between `try{` and the last `;}catch(e)`, then converts it the same
            // way as the batch parser, but for a single call.
            String jsArray = roomConnection.substring(roomConnection.indexOf("try{") + 4, roomConnection.lastIndexOf(";}catch(e)")).replace("__NTKF_TCHAT__cometd_onSuccess(", "[").replace(")", "]").replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"");
            try {
                array = NBSJSONArrayInstrumentation.init(jsArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Starts at the first occurrence of the record name, cuts at the following `;}catch(e)`, puts
     * "[" in front and turns every ')' into ']'. If the name is absent, indexOf gives -1, the
     * substring throws and the method returns null.
     */
    public static String getRemoteSearchWaiterJson(String remoteSearchWaiter) {
        String str = null;
        try {
            str = remoteSearchWaiter.substring(remoteSearchWaiter.indexOf("remoteSearchWaiter"));
        } catch (Exception e) {
        }
        if (str != null) {
            String sbstring = str.substring(0, str.indexOf(";}catch(e)"));

            return ("[" + sbstring).replace(")", "]").replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"");
        }
        return null;
    }

    /**
     * Same extraction as getRemoteSearchWaiterJson, keyed on its own record name.
     */
    public static String getRemoteNotifyUserInformation(String remoteNotifyUserInformation) {
        String str = null;
        try {
            str = remoteNotifyUserInformation.substring(remoteNotifyUserInformation.indexOf("remoteNotifyUserInformation"));
        } catch (Exception e) {
        }
        if (str != null) {
            String sbstring = str.substring(0, str.indexOf(";}catch(e)"));

            return ("[" + sbstring).replace(")", "]").replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"");
        }
        return null;
    }

    /**
     * Same extraction as getRemoteSearchWaiterJson, keyed on the history record name.
     */
    public static String getRemoteHistroyMessage(String remoteHistroyMessage) {
        String str = null;
        try {
            str = remoteHistroyMessage.substring(remoteHistroyMessage.indexOf("remoteHistroyMessage"));
        } catch (Exception e) {
        }
        if (str != null) {
            String sbstring = str.substring(0, str.indexOf(";}catch(e)"));

            return ("[" + sbstring).replace(")", "]").replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"");
        }
        return null;
    }

    /**
     * Same extraction as getRemoteSearchWaiterJson, keyed on its own record name.
     */
    public static String getRemoteNotifyUserEnter(String remoteNotifyUserEnter) {
        String str = null;
        try {
            str = remoteNotifyUserEnter.substring(remoteNotifyUserEnter.indexOf("remoteNotifyUserEnter"));
        } catch (Exception e) {
        }
        if (str != null) {
            String sbstring = str.substring(0, str.indexOf(";}catch(e)"));

            return ("[" + sbstring).replace(")", "]").replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"");
        }
        return null;
    }

    /**
     * Same extraction as getRemoteSearchWaiterJson, keyed on its own record name.
     */
    public static String getRemoteNotifyUserLeave(String remoteNotifyUserLeave) {
        String str = null;
        try {
            str = remoteNotifyUserLeave.substring(remoteNotifyUserLeave.indexOf("remoteNotifyUserLeave"));
        } catch (Exception e) {
        }
        if (str != null) {
            String sbstring = str.substring(0, str.indexOf(";}catch(e)"));

            return ("[" + sbstring).replace(")", "]").replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"");
        }
        return null;
    }

    /**
     * Same extraction as getRemoteSearchWaiterJson, keyed on its own record name.
     */
    public static String getRemoteNotifyUserClose(String remoteNotifyUserClose) {
        String str = null;
        try {
            str = remoteNotifyUserClose.substring(remoteNotifyUserClose.indexOf("remoteNotifyUserClose"));
        } catch (Exception e) {
        }
        if (str != null) {
            String sbstring = str.substring(0, str.indexOf(";}catch(e)"));

            return ("[" + sbstring).replace(")", "]").replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"");
        }
        return null;
    }

    /**
     * Same extraction as getRemoteSearchWaiterJson, keyed on its own record name.
     */
    public static String getRemoteNotifySessionScene(String remoteNotifySessionScene) {
        String str = null;
        try {
            str = remoteNotifySessionScene.substring(remoteNotifySessionScene.indexOf("remoteNotifySessionScene"));
        } catch (Exception e) {
        }
        if (str != null) {
            String sbstring = str.substring(0, str.indexOf(";}catch(e)"));

            return ("[" + sbstring).replace(")", "]").replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"");
        }
        return null;
    }

    /**
     * Same extraction as getRemoteSearchWaiterJson, keyed on its own record name.
     */
    public static String getRemoteNotifyUserInputing(String remoteNotifyUserInputing) {
        String str = null;
        try {
            str = remoteNotifyUserInputing.substring(remoteNotifyUserInputing.indexOf("remoteNotifyUserInputing"));
        } catch (Exception e) {
        }
        if (str != null) {
            String sbstring = str.substring(0, str.indexOf(";}catch(e)"));

            return ("[" + sbstring).replace(")", "]").replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"");
        }
        return null;
    }

    /**
     * Same extraction as getRemoteSearchWaiterJson, keyed on its own record name.
     */
    public static String getRemoteRequestEvalute(String remoteRequestEvalute) {
        String str = null;
        try {
            str = remoteRequestEvalute.substring(remoteRequestEvalute.indexOf("remoteRequestEvalute"));
        } catch (Exception e) {
        }
        if (str != null) {
            String sbstring = str.substring(0, str.indexOf(";}catch(e)"));

            return ("[" + sbstring).replace(")", "]").replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"");
        }
        return null;
    }

    public static String getLoginResult(String LoginResult) {
        String str = null;
        try {
            str = LoginResult.substring(LoginResult.indexOf("LoginResult"));
        } catch (Exception e) {
        }
        if (str != null) {
            String subsStrings = str.substring(0, str.indexOf(";}catch(e)"));
            // Unlike the sibling extractors, this one unquotes `"[ … ]"` arrays instead of `"{ …
            // }"` objects and leaves escaped quotes as they are.
            return ("[" + subsStrings).replace(")", "]").replace("\"[", "[").replace("]\"", "]");
        }
        return null;
    }

    public static JSONArray getRemoteSendMessage(String remoteSendMessage) {
        JSONArray array = null;
        // Has no guard, so the input must contain `try{` and `;}catch(e)`. Only the wrapper name
        // is replaced here.
        String toJson = remoteSendMessage.substring(remoteSendMessage.indexOf("try{") + 4, remoteSendMessage.lastIndexOf(";}catch(e)")).replace("__NTKF_TCHAT__cometd_onSuccess(", "[");
        // Only the last ')' becomes ']', so parentheses inside the message text survive, unlike in
        // the other extractors.
        int lastIndexOf = toJson.lastIndexOf(")");
        String tojsonarrary = toJson.substring(0, lastIndexOf) + "]";
        try {
            array = NBSJSONArrayInstrumentation.init(tojsonarrary);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public static String getRemoteSendMsg(String remoteSendMessage) {
        String str = null;
        try {
            str = remoteSendMessage.substring(remoteSendMessage.indexOf("remoteSendMessage"));
        } catch (Exception e) {
        }
        if (str != null) {
            String sbstring = str.substring(0, str.indexOf(";}catch(e)"));

            return ("[" + sbstring).replace(")", "]").replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"");
        }
        return null;
    }

}
