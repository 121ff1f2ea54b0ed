package com.bravevel.patie.model;

import java.io.Serializable;

public class PostCommentModel implements Serializable {
}
