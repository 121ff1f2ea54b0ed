/*
 * Abstract Serializable root for model classes; it declares no members.
 */
package com.bravevel.base.model;

import java.io.Serializable;

public abstract class BaseModel implements Serializable{
}
