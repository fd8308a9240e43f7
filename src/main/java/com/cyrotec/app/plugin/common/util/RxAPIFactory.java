package com.cyrotec.app.plugin.common.util;

import android.view.View;

import com.cyrotec.app.internet.api.IRxAPI;
import com.cyrotec.app.internet.stag.IStagPage;
import com.cyrotec.app.mass.YMTApp;

public class RxAPIFactory {
    /**
     * A page wins over a view. Any other object, null included, falls back to a page from
     * YMTApp.getApp().getCurrentStagPage().
     */
    public static IRxAPI getRxAPI(Object pageObject){
        if(pageObject instanceof IStagPage){
            return new RxStagPageAPI((IStagPage) pageObject);
        }else if(pageObject instanceof View){
            return new RxViewAPI((View) pageObject);
        }else{
            return new RxStagPageAPI(YMTApp.getApp().getCurrentStagPage());
        }
    }
}
