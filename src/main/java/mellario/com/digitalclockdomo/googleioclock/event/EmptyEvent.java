package mellario.com.digitalclockdomo.googleioclock.event;

/**
 * Base of the clock's EventBus events; subscribers take EmptyEvent and check the subtype.
 */
public class EmptyEvent {
}
