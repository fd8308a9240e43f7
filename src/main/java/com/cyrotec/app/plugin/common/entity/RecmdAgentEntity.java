/*
 * An agent count plus one recommended user. RecmdUser is a non-static inner class, so creating one
 * needs an enclosing RecmdAgentEntity.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

/**
 * Function: 推荐一键代申卖家实体
 */
public class RecmdAgentEntity implements Serializable {
    public int agent_count;
    public RecmdUser recommend_user;

    public class RecmdUser implements Serializable {
        public String user_name;
        public String user_portrait;
        public String introduction;
        public String customer_id;
    }
}
