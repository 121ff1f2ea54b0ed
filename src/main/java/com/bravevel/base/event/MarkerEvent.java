/*
 * Declares no members; it differs from BaseEvent only by its type.
 */
package com.bravevel.base.event;

public class MarkerEvent extends BaseEvent 
{
}
