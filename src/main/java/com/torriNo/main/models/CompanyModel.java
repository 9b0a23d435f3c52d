/*
 * Holds one company's id and name as Strings with plain getters and setters; the underscore names
 * are kept, and nothing is checked or converted.
 */
package com.torriNo.main.models;

import com.renrelin.frame.models.BaseModel;

/**
 * A company the admin user can sign in to (api/loginMgt/getCompanyList).
 */
public class CompanyModel extends BaseModel {

	private String company_id;
	private String company_name;

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

}
