/*
 * A checked exception that carries only a message.
 */
package com.zentafen.libs.module.asyncloader.loader.base;

public class RetryException extends Exception {

    public RetryException(String s){
        super(s);
    }

}
