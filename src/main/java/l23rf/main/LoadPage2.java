package l23rf.main;

/**
 * The results screen for page 2, started with the same extras.
 */
public class LoadPage2 extends ImgSearch {
}
