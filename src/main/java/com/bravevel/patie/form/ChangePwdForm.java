package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

public class ChangePwdForm extends BaseForm {
}
