/*
 * Identity category with name, icon, category id, a show_type flag and a list of sub types, each
 * sub type carrying its own name, icon, type id and show_type.
 */
package com.cyrotec.app.plugin.common.entity;

import java.util.ArrayList;

public class UserIdentityCategoryEntity {
	public String name = "";
	public String icon = "";
	public int category_id;
	public int show_type; //0或者1，是/否展示用户身份次级菜单

	public ArrayList<UserIdentityCategorySubTypeEntity> sub_types;

	public static class UserIdentityCategorySubTypeEntity {
		public String name = "";
		public String icon = "";
		public int type_id;
		public int show_type; //1.买家认证, 2行业认证, 3商家认证, 4白名单优质供应商

		@Override
		public String toString() {
			// Includes name, type_id and show_type; icon is left out of the text.
			return "UserIdentityCategorySubTypeEntity [name=" + name + ", type_id=" + type_id + ", show_type=" + show_type + "]";
		}
	}

	@Override
	public String toString() {
		return "UserIdentityCategorySubTypeEntity [name=" + name + ", category_id=" + category_id + "]";
	}
}
