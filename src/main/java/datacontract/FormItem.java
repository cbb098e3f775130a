/*
 * Holds a form's name and status as plain public fields.
 */
package datacontract;

/**
 * A form in a list. A status of 1 is complete, any other positive value is a draft, and 0 or below
 * is not started.
 */
public class FormItem {

    public String name;
    public int status;

}
