/*
 * Wraps an IQ of error type whose payload is JSON, and uses fastjson to turn that JSON into a
 * YHError, either from this IQ's own body or from a raw string.
 */
package com.bravevel.xmpp.error;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHErrorIQ extends YHJsonIQBase  {

   /**
    * Sets the inherited type field directly, since this constructor passes no body to the base
    * class.
    */
   public YHErrorIQ(){
      type = IQ.Type.error;
   }

   public YHErrorIQ(String ver, YHBodyBase jsonBody){
      super(IQ.Type.error, ver, jsonBody);
   }

   public YHErrorIQ(YHBodyBase jsonBody){
      super(IQ.Type.error, jsonBody);
   }

   @Override
   public YHError parseJsonBody(){
      return JSON.parseObject(jsonBody.toString(), YHError.class);
   }

   public static YHError parseJsonBody(String msg){
      return JSON.parseObject(msg, YHError.class);
   }
}
