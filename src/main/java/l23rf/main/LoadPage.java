package l23rf.main;

/**
 * The results screen for a later page or a refreshed page, started with the same extras.
 */
public class LoadPage extends ImgSearch {
}
