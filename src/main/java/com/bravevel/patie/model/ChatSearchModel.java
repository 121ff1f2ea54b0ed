package com.bravevel.patie.model;

import java.io.Serializable;

public class ChatSearchModel implements Serializable {
}
