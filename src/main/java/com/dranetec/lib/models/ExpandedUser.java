package com.dranetec.lib.models;

/**
 * A user as the server sends it with the user's actions, with location and display details.
 */
public class ExpandedUser extends User {
}
