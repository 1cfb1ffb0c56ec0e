package app.model;

/**
 * Has no fields, so instances compare only by identity.
 */
public class EmptyModel {
}
