/*
 * Shares one animation manager across callers and forwards each call to a delegate, with one lock
 * guarding both the instance's creation and its teardown.
 */
package com.zentafen.mapanim;

/**
 * Lazily created singleton forwarding to impl.AnimationManager; clearAll tears it down so the next
 * getInstance builds a fresh one.
 */
public class SharedAnimationManager implements AnimationManager {
    private static volatile AnimationManager instance;
    private static final Object lock = new Object();
    private AnimationManager delegate;
    private SharedAnimationManager() {
        delegate = new com.zentafen.mapanim.impl.AnimationManager();
    }

    /**
     * 获取动画管理器接口实例
     * @return 共享的动画管理器实例
     */
    public static AnimationManager getInstance() {
        // The first check skips the lock once an instance exists, and the second check under the
        // lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SharedAnimationManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean addAnimation(Animation animation) {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        final AnimationManager manager = delegate;
        if (manager != null) {
            return manager.addAnimation(animation);
        }
        return false;
    }

    @Override
    public boolean isAnimating() {
        final AnimationManager manager = delegate;
        if (manager != null) {
            return manager.isAnimating();
        }
        return false;
    }

    @Override
    public void clearAll() {
        synchronized (lock) {
            if (delegate != null) {
                final AnimationManager manager = delegate;
                // The delegate is nulled first, so an old instance that callers still hold after
                // teardown returns false instead of forwarding.
                delegate = null;
                manager.clearAll();
            }
            instance = null;
        }
    }

}
