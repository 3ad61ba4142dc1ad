/*
 * Empty class with no fields or methods.
 */
package DorreVia.Tools;

public class a {

}
