/*
 * A check step that sends a GET to getSupportDriverVersionUrl and advances the queue from the
 * response. When the message is non-empty and the body code is 200, the body's msg field, read as
 * an int, is compared against connectPort. A value at or below it gives (1000, 311), above it
 * gives (1001, 312), and every other outcome gives (1001, 313).
 */
package com.zentafen.libs.definition;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.oauth.NR;

import org.json.JSONObject;

public class ServiceCheck implements CheckStep {

    private CheckQueue task;

    public void fail(int type, int code) {
        task.advance();
    }

    @Override
    public void execute(CheckQueue task) {
        this.task = task;
        prepare();

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String msg) {
                try {
                    if (!TextUtils.isEmpty(msg)) {
                        int code = body.optInt("code");
                        if (code == 200) {
                            // optInt yields 0 when msg is missing or not numeric. Example: with
                            // connectPort 5, msg 3 maps to 311 and msg 7 to 312.
                            if (body.optInt("msg") <= DriverConstants.connectPort)
                                ServiceCheck.this.fail(1000, 311);
                            else
                                ServiceCheck.this.fail(1001, 312);
                        } else {
                            ServiceCheck.this.fail(1001, 313);
                        }
                    } else {
                        ServiceCheck.this.fail(1001, 313);
                    }
                } catch (Exception e) {
                    // A null body or any other runtime failure lands here and still advances the
                    // queue, so the chain does not stall.
                    e.printStackTrace();
                    ServiceCheck.this.fail(1001, 313);
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                ServiceCheck.this.fail(1001, 313);
            }
        }.setUrl(DriverConstants.getSupportDriverVersionUrl)
                .setMethod(NR.Method.GET)
                .start();
    }

    public void prepare() {

    }
}
