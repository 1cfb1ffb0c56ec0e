/*
 * Empty event class with no fields, so an instance carries only its type.
 */
package app.timelimit.event;

public class OutOfDateEvent {

    public OutOfDateEvent() {
    }

}
