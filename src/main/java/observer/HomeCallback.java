package observer;

/**
 * Lets a Home list tell its screen which page to show; HomeActivity implements it and the
 * background sounds adapter calls it.
 */
public interface HomeCallback {
    void onUpdatePagerAtPos(int position);
}
