/*
 * Routes error-type IQ stanzas arriving on one connection to a listener stored under the IQ type
 * name. getInstanceFor builds the manager, whose constructor registers an async stanza listener
 * filtered by the ERROR filter. addListener stores a caller's listener under its type. If no
 * listener is stored, the dispatch creates and stores a default listener whose processMessage has
 * an empty body.
 */
package com.bravevel.xmpp.error;

import com.bravevel.xmpp.base.YHIQResultTypeFilter;
import com.bravevel.xmpp.base.YHIQResultTypeListener;
import com.bravevel.xmpp.base.YHJsonIQBase;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;

public class YHErrorManager extends Manager {

  private static final Map<XMPPConnection, YHErrorManager> INSTANCES = new WeakHashMap<XMPPConnection, YHErrorManager>();

  private final StanzaFilter packetFilter = YHIQResultTypeFilter.ERROR;
  private Map<String,YHIQResultTypeListener> typeListeners = new ConcurrentHashMap<String,YHIQResultTypeListener>();


  private YHErrorManager(XMPPConnection connection) {
    super(connection);
    connection.addAsyncStanzaListener(
        new StanzaListener() {
          public void processPacket(Stanza packet) {
            // The cast relies on the filter passing only unparsed IQs; any other stanza would
            // throw ClassCastException here.
            UnparsedIQ message = (UnparsedIQ) packet;
            
            YHIQResultTypeListener listener = null;
           
            // 如果找不到对应的Listener，就使用默认的Listener
            if (listener == null) {
              // listener is still null at this point, so this type lookup runs for every packet.
              listener = typeListeners.get(message.getType().toString());
            }
            if(listener == null) {
              // The default is stored under "error", so later packets reuse it until addListener
              // replaces it.
              listener = createListener();
            }
            YHJsonIQBase jsonIQ = new YHJsonIQBase(message);
            listener.processMessage(jsonIQ);
           
          }
        }, packetFilter);

    INSTANCES.put(connection, this);
  }

  /**
   * 获得当前XMPPConnection的单例
   */
  public synchronized static YHErrorManager getInstanceFor(XMPPConnection connection) {
    YHErrorManager manager = INSTANCES.get(connection);

    if (manager == null) {
      // Clearing drops the manager of any earlier connection, so only one connection's manager is
      // kept, and getManager for the old connection then returns null.
      INSTANCES.clear();
      manager = new YHErrorManager(connection);
      INSTANCES.put(connection, manager);
    }

    return manager;
  }

  public  static YHErrorManager getManager(XMPPConnection connection) {
    // Returns null if getInstanceFor has not been called for this connection.
    return INSTANCES.get(connection);
  }


  public void addListener(YHErrorResultListener listener){
    // The key is the type name, so a later listener of the same type replaces the earlier one. For
    // example, two listeners built with the no-argument constructor both use "error", so only the
    // second is kept.
    typeListeners.put(listener.getType().toString(), listener);
  }

  public YHIQResultTypeListener createListener(){
    YHIQResultTypeListener listener = new DefaultResultTypeListener();
    listener.setType(IQ.Type.error);
    typeListeners.put(listener.getType().toString(), listener);
    return listener;
  }
  
  private class DefaultResultTypeListener extends YHIQResultTypeListener {

    @Override
    public void processMessage(YHJsonIQBase message) {
     
      
    }
    
  }
}
