package app.animation;

/**
 * Updates a view on each frame of an animation.
 */
public interface AnimatorUpdater {
}
