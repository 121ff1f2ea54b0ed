package com.bravevel.patie.form;

import com.bravevel.base.okhttp.JsonBean;

public class InnerShareFormBody extends JsonBean {
}
