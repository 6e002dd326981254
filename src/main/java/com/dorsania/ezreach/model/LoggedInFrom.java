/*
 * Lists three sign-in sources: Facebook, Twitter and Email.
 */
package com.dorsania.ezreach.model;

public enum LoggedInFrom {
	Facebook,
	Twitter,
	Email
}
