/*
 * Static-only helper that reports wrong input to a class by logging it.
 */
package com.jaltetix.utils;

public class ExceptionUtils {

    private ExceptionUtils(){
        throw  new RuntimeException("Cannot instantiate class "+ExceptionUtils.class.getSimpleName());
    }

    /**
     * Logs an error that names the class and then returns normally, so the caller keeps running.
     */
    public static void throwWrongInput( Class clazz){
        LogUtils.e("Wrong input to class "+clazz.getSimpleName());
    }
}
