/*
 * Beans extending this get a fastjson toString with nulls filled in: numbers as 0, lists as [],
 * strings as "". Non-string keys are quoted, and repeated references are written in full rather
 * than as $ref.
 */
package com.bravevel.base.okhttp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class JsonBean {
    @Override
    public String toString() {
        SerializerFeature featuresWithNullValue[] = {
                SerializerFeature.DisableCircularReferenceDetect,
                SerializerFeature.WriteNullNumberAsZero,
                SerializerFeature.WriteNonStringKeyAsString,
                SerializerFeature.WriteNullListAsEmpty,
                SerializerFeature.WriteNullStringAsEmpty};
        return JSON.toJSONString(this, featuresWithNullValue);
    }

}
