package com.cyrotec.app.push.dao;

/**
 * Base of the friend DAO (tables friends and friend_fts of the chat database).
 */
public abstract class BaseFriendDao extends BaseMessageDBOp {
}
