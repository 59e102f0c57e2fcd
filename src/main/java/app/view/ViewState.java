package app.view;

/**
 * A view's state before an animation.
 */
public class ViewState {
}
