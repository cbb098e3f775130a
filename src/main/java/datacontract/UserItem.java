/*
 * Holds only the session value of the logged-in user.
 */
package datacontract;

/**
 * The logged-in user. Its session is passed to the server as the s query parameter.
 */
public class UserItem {

    public String session;

}
