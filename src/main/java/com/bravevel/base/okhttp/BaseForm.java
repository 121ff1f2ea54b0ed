package com.bravevel.base.okhttp;

/**
 * Base of the request forms. The client serializes a form with fastjson: a JSON body for post,
 * put and delete, query parameters for get. A bare BaseForm is the empty form {}.
 */
public class BaseForm {

}
