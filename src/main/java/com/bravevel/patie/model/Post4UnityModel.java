package com.bravevel.patie.model;

import java.io.Serializable;

public class Post4UnityModel implements Serializable {
}
