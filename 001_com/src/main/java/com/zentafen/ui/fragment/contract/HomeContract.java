package com.zentafen.ui.fragment.contract;

import com.zentafen.model.HomeInfo;
import com.zentafen.ui.order.bean.CarModelBean;

import java.util.List;

/**
 * Contract of the home screen: HomePresenter loads, the view shows.
 */
public interface HomeContract {

    interface HomeView {
        /** The driver's home data (today's orders and income, grade, icons) has loaded. */
        void onHomeInfoLoaded(HomeInfo homeInfo);

        /** The car types the driver can listen for have loaded; let the driver choose. */
        void showCarModelDialog(List<CarModelBean> carModels);
    }
}
