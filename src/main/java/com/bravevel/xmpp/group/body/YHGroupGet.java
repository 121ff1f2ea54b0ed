/*
 * Body type with no fields of its own beyond YHBodyBase.
 */
package com.bravevel.xmpp.group.body;

import com.bravevel.xmpp.base.YHBodyBase;

public class YHGroupGet extends YHBodyBase {

}
