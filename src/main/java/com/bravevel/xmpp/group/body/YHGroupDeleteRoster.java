/*
 * Deprecated body type that adds no fields to YHBodyBase.
 */
package com.bravevel.xmpp.group.body;

import com.bravevel.xmpp.base.YHBodyBase;

@Deprecated
public class YHGroupDeleteRoster extends YHBodyBase {
}
