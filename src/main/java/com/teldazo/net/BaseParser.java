/*
 * Turns a raw response body string into a result of type T for the request code.
 */
package com.teldazo.net;

public abstract class BaseParser<T> {

    public abstract T parserJson(String jsonStr);

}
