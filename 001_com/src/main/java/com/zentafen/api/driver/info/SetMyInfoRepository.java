/*
 * Singleton entry point for the set-my-info call. setMyInfo builds the SetMyInfoApi service,
 * creates the observable for the given string, and passes it with the observer to RequestManager,
 * which runs the request and reports the result.
 */
package com.zentafen.api.driver.info;

import com.zentafen.android.network.observer.ResultObserver;
import com.zentafen.android.network.service.RequestManager;
import com.zentafen.android.network.service.ServiceFactory;
import com.zentafen.api.entity.myyidao.SetMyInfoEntry;

import io.reactivex.Observable;

public class SetMyInfoRepository {

    public static SetMyInfoRepository getInstance() {
        return Holder.INSTANCE;
    }

    private SetMyInfoRepository() {

    }

    public void setMyInfo(String date, ResultObserver<SetMyInfoEntry> observer) {
        SetMyInfoApi api = ServiceFactory.createService(SetMyInfoApi.class);
        Observable<SetMyInfoEntry> observable = api.setMyInfo(date);
        RequestManager.getInstance().request(observable, observer);
    }


    /**
     * Holder idiom: the instance is built the first time getInstance touches Holder, and JVM class
     * initialization guarantees only one is created.
     */
    private static final class Holder {
        private static final SetMyInfoRepository INSTANCE = new SetMyInfoRepository();
    }
}
