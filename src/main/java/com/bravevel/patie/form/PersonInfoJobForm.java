package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

public class PersonInfoJobForm extends BaseForm {
}
