package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * Holder of the posts handed to the Unity scene; the screens declare it but read nothing from it yet.
 */
public class Post4UnityModel implements Serializable {
}
