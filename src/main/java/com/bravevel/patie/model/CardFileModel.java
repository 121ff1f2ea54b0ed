package com.bravevel.patie.model;

import java.io.Serializable;

public class CardFileModel implements Serializable {
}
