package l23rf.main;

import static org.junit.Assert.*;

import I23rf.main.ParserHandler.CategoryParse;
import I23rf.main.ParserHandler.DetailDoc;
import I23rf.main.ParserHandler.DetailImgHelper;
import I23rf.main.ParserHandler.DetailParser;
import I23rf.main.ParserHandler.GenerateLightboxList;
import I23rf.main.ParserHandler.InfoParser;
import I23rf.main.ParserHandler.LightboxNode;
import I23rf.main.ParserHandler.LightboxParser;
import I23rf.main.ParserHandler.LoginParser;
import I23rf.main.ParserHandler.LoginProcessCheck;
import I23rf.main.ParserHandler.MyImageNode;
import I23rf.main.ParserHandler.MyParser;
import I23rf.main.linkHelper.ContributorLinkHelper;
import I23rf.main.linkHelper.FullUrlHelper;
import I23rf.main.linkHelper.SearchLinkHelper;
import I23rf.main.linkHelper.ZoomUrlHelper;
import I23rf.main.linkHelper.thumbUrlHelper;

import org.junit.Test;
import org.w3c.dom.Document;

/** The public helpers, and the rules the parsers and search links follow. */
public class HelpersTest extends AppTestBase {
	@Test
	public void versionContributorAndZoomHelpersReadTheServer() {
		MyImageNode node = new MyImageNode();
		node.setId(10008);
		node.setContributorid("tomlee");
		node.setFolder("tomlee1204");
		node.setFilename("tomlee120400008");
		node.setDescription("Black cat in a garden");
		// Chains the helpers: node to thumbnail link, thumbnail to full link, and full link to the
		// detail URL used below.
		String full = new FullUrlHelper().getFullink(new String[] {thumbUrlHelper.makeLink(node)})[0];
		CheckCurrentVersion version = new CheckCurrentVersion();
		assertEquals("2.1", version.getCurrentVersion());
		assertEquals("0", version.getForceParseVersion());

		ContributorDetail_info contributor = new ContributorDetail_info();
		String detailUrl = new DetailImgHelper().detailLink(full);
		// The ranking call reads the detail URL first. The calls without arguments that follow
		// return data for that image's contributor, so they must stay after it.
		assertEquals("40", contributor.PrintContributorRanking(detailUrl));
		assertEquals("5002", contributor.PrintContributor_id());
		assertEquals("tomlee", contributor.PrintContributeId(detailUrl));
		assertEquals("10008", contributor.PrintId());
		// A profile link also works for the ranking and gives that contributor's figure.
		String profileUrl = new ContributorLinkHelper("mariaruiz").getContributorLink();
		assertEquals("7", contributor.PrintContributorRanking(profileUrl));

		String[] zoom = new ZoomUrlHelper().getZoomUrl(new String[] {full});
		assertTrue(zoom[0], zoom[0].matches("http://[^/]+/1000wm/tomlee/tomlee1204/tomlee120400008/10008-Black-cat-in-a-garden\\.jpg"));
		// setZoomUrl is an instance method, but it fills the static adapter that the assertion
		// reads.
		new Images().setZoomUrl(zoom);
		assertEquals(zoom[0], Images.imageWorkerZoomUrlsAdapter.getItem(0));
		// An empty array still leaves one entry in the adapter, so its size never reaches zero
		// this way.
		new Images().setZoomUrl(new String[0]);
		assertEquals(1, Images.imageWorkerZoomUrlsAdapter.getSize());

		LightboxNode cover = new LightboxNode();
		cover.setCoverImgId(10008);
		cover.setCoverContributeId("tomlee");
		cover.setCoverFolder("tomlee1204");
		cover.setCoverFilename("tomlee120400008");
		cover.setLbImg_description("Black cat");
		// Cover links end in the bare id with no description, unlike the search thumbnail links.
		assertTrue(thumbUrlHelper.makeLink(cover).endsWith("/168nwm/tomlee/tomlee1204/tomlee120400008/10008.jpg"));
	}

	@Test
	public void parsersGiveNullOrEmptyResultsForFailedOrMissingReplies() {
		DetailDoc docs = new DetailDoc();
		// A page the server does not have gives a null document, and every parser returns null for
		// a null document.
		assertNull(docs.newImgLink("http://us.example/no/such/page"));
		assertNull(MyParser.Parse(null));
		assertNull(DetailParser.ParseDescription(null));
		assertNull(DetailParser.ParseSize(null));

		// One reply for an unknown image is fed to every parser, which fixes each parser's empty
		// form: null text, zero-length arrays, a fail status, a null session key and an empty
		// keyword string.
		Document unknownImage = docs.newImgLink(new DetailImgHelper().detailLink("http://us.example/400wm/1/99999-none.jpg"));
		assertNull(DetailParser.ParseDescription(unknownImage));
		assertEquals(0, DetailParser.ParseSize(unknownImage).length);
		assertEquals(0, MyParser.Parse(unknownImage).length);
		assertEquals(0, CategoryParse.ParseCate(unknownImage).length);
		assertNull(InfoParser.ParseUsernameinfo(unknownImage).getInfoUsername());
		assertEquals("fail", LightboxParser.ParseBoxAction(unknownImage).getStatus());
		assertEquals("Image not found", LoginParser.ParseUserLogin(unknownImage).getUsername());
		assertEquals("", new ImageDetail_info("http://us.example/400wm/1/99999-none.jpg").PrintKeyword());
		assertNull(LoginParser.ParseUserLogin(unknownImage).getSessionKey());

		// A keyword with no matches gives zero results and a total of zero pages, still present as
		// an element.
		String search = new SearchLinkHelper().setPageNumber(1, "unicorn", "all", "all", "random", "", 0);
		Document none = docs.newImgLink(search);
		assertEquals(0, MyParser.Parse(none).length);
		assertEquals(0, MyParser.ParseTotal(none)[0].getTotalPages());
		assertEquals(0, new LightboxParser().ParseLightbox(none).length);

		// with no reply the login gives no user and no key, and the lightbox list is empty, as for a
		// failure reply
		cutNetwork();
		LoginProcessCheck login = new LoginProcessCheck();
		// With no reply the check reports the user as invalid rather than throwing.
		login.setLoginCheck("alice", "wonder12");
		assertEquals("invalid", login.getLoginUser());
		assertNull(login.getLoginSessionKey());
		new GenerateLightboxList("alice", "no-reply");
		// The counts are read through static getters after construction, so they are state shared
		// by every GenerateLightboxList.
		assertEquals(0, GenerateLightboxList.getLightboxLength());
		new GenerateLightboxList().GenerateTempoDisplay("alice", "no-reply");
		assertEquals(0, GenerateLightboxList.getLightboxName().length);
	}

	@Test
	public void searchLinksFollowTheMediaAndSpecialKeywords() {
		SearchLinkHelper helper = new SearchLinkHelper();
		// Spaces become plus signs, and the media name sets media_type: vector gives 1, photo 0,
		// editorial 4, and all leaves the parameter out.
		String vector = helper.setPageNumber(2, "red car", "vector", "square", "latest", "asian", 1);
		assertTrue(vector, vector.contains(".images.search&apikey=YOUR_API_KEY&keyword=red+car&page=2&perpage=48&media_type=1&nudity=1"
				+ "&orientation=square&orderby=latest&model_preference=asian&people_gender=1"));
		assertEquals("[vector] ", helper.getMediaKey());
		assertTrue(new SearchLinkHelper().setPageNumber(1, "car", "photo", "all", "random", "", 0).contains("&media_type=0&"));
		assertTrue(new SearchLinkHelper().setPageNumber(1, "car", "editorial", "all", "random", "", 0).contains("&media_type=4&"));
		assertFalse(new SearchLinkHelper().setPageNumber(1, "car", "all", "all", "random", "", 0).contains("media_type"));
		// A hyphen in the keyword is also sent as a plus sign.
		assertTrue(new SearchLinkHelper().setPageNumber(1, "sea-side", "all", "all", "random", "", 0).contains("keyword=sea+side&"));

		SearchLinkHelper latest = new SearchLinkHelper();
		// The keyword newPics switches the API method to getLatestImages and sets its own image
		// key.
		assertTrue(latest.setPageNumber(1, "newPics", "all", "all", "random", "", 0).contains(".images.getLatestImages&"));
		assertEquals("Latest Images", latest.getImageKey());
		// This keyword is sent as an empty one, while the page number stays.
		assertTrue(new SearchLinkHelper().setPageNumber(1, "Erotic", "photo", "all", "random", "", 0).contains("&keyword=&page=1"));
	}
}
