/*
 * Turns a parsed app configuration into the pieces of a web-view UI: one page object per web
 * section, a login flow or placeholder, navigation bar sections with their buttons, and the script
 * and style injections each page receives. createPages and createLoader walk the config and call
 * buildAction, buildConfig and buildElements to build each part, and resolve images through an
 * ImageResolver fetched from Koin. addConfigInjections fills numbered buckets in the
 * InjectionRegistry: bucket -1 is for the pre-login or persistent-login page, and each section's
 * bucket is its position in config.sections. userAgentSuffix is shared mutable state, so
 * setUserAgentSuffix must be called before buildConfig, createPages or the persistent branch of
 * createLoader, or they throw UninitializedPropertyAccessException.
 */
package app.webview.injection;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Color;

import action.ActionTarget;
import action.AlignmentSpec;
import image.ConfigImage;
import action.MenuData;
import action.NoAction;
import badge.BadgeInfo;
import badge.ImageBadge;
import badge.NoBadge;
import app.web.core.CartRepository;
import app.config2.Alignment;
import app.config2.BarButton;
import app.config2.BarButtonAction;
import app.config2.BarButtonActionNone;
import app.config2.BarButtonBarcodeScanner;
import app.config2.BarButtonCart;
import app.config2.BarButtonCartActionScript;
import app.config2.BarButtonCartActionUrl;
import app.config2.BarButtonCartVisual;
import app.config2.BarButtonCartVisualColored;
import app.config2.BarButtonCartVisualNonColored;
import app.config2.BarButtonMenuHamburger;
import app.config2.BarButtonMenuJsScript;
import app.config2.BarButtonMenuJsSelector;
import app.config2.BarButtonMultiState;
import app.config2.BarButtonNativeCallback;
import app.config2.BarButtonShortcut;
import app.config2.BarButtonToggleJsScript;
import app.config2.BarButtonToggleJsSelector;
import app.config2.Config;
import app.config2.ConfigExternalLinkPoliticsSet;
import app.config2.ConfigBase;
import app.config2.ConfigFeatureBarcodeScanner;
import app.config2.ConfigFeatureCart;
import app.config2.ConfigLoginCheck;
import app.config2.ConfigLoginForcePreLogin;
import app.config2.ConfigLoginPersistent;
import app.config2.ConfigNavigationBarImage;
import app.config2.ConfigNavigationBarSection;
import app.config2.ConfigStyle;
import app.config2.ConfigUrl;
import app.config2.PageElement;
import app.config2.PlainLoginConfig;
import counter.CounterVisibility;
import sections.SectionFactory;
import androidx.appcompat.app.AppCompatActivity;
import image.ImageModel;
import app.injection.CartScriptInjection;
import app.injection.InjectionBucket;
import app.injection.InjectionFactory;
import app.injection.InjectionRegistry;
import loginflow.HiddenLoginConfig;
import loginflow.LoginFlowController;
import loginflow.MultiStepLoginConfig;
import login.LoginPlaceholder;
import login.PlaceholderView;
import login.NavBarSection;
import navbutton.CartNavButton;
import navbar.buttons.NavButton;
import navbutton.NavGroup;
import navbar.buttons.NavItem;
import navbutton.NavLink;
import navbutton.ZeroVisibility;
import tabs.TabSection;
import sections.LoginSection;
import kotlin.text.Regex;
import injector.KoinAware;
import resolver.ImageResolver;
import app.sidemenu.MenuItem;
import navbartitle.NavbarTitleView;
import navbartitle.NavbarImageView;
import navbartitle.TitleModel;
import web.PageImpl;
import app.webview.BarcodeFeature;
import app.webview.WebPageConfig;
import kotlin.jvm.internal.Reflection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no per-page state except userAgentSuffix, so one instance can build pages for the whole
 * config once that suffix is set.
 */
public final class PageBuilder implements SectionFactory, KoinAware {
    public final AppCompatActivity context;
    /**
     * Bucket store keyed by page index; addInjections and addConfigInjections only add to the
     * buckets and never clear them.
     */
    public final InjectionRegistry injectionsLibrary;
    public final InjectionFactory injectionFactory;
    /**
     * Null until setUserAgentSuffix runs; buildConfig and createLoader read it and fail instead of
     * passing null on.
     */
    public String userAgentSuffix;

    @Override
    public final List<TabSection> createPages(Config config) {
        Intrinsics.checkNotNullParameter(config, "config");
        // The index counts every element of config.sections, including skipped ones, so a page's
        // index equals its position in the list, which is the same number addConfigInjections uses
        // as its bucket key.
        ArrayList arrayList = new ArrayList();
        Iterator<PageElement> it = config.sections.iterator();
        int index = 0;
        while (it.hasNext()) {
            PageElement next = it.next();
            int nextIndex = index + 1;
            // The index can only be negative after it has wrapped past Integer.MAX_VALUE, so this
            // throws rather than hand out a negative index that would clash with bucket -1.
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }

            PageElement pageElement = next;
            // The branch depends on the declaration order of the type enum: ordinal 0 builds a web
            // page, 1 and 2 throw, and any later ordinal adds nothing but still takes up an index.
            switch (pageElement.type.ordinal()) {
                case 0:
                    // A section without its own action falls back to the global navigation bar
                    // config.
                    PlaceholderView buildAction = buildAction(pageElement.action != null ? pageElement.action : config.navigationBar, config, pageElement);
                    WebPageConfig buildConfig = buildConfig(pageElement, config.externalLinksPolitics, config.style);

                    // A section badge is only shown when there is more than one section
                    BadgeInfo navBadge;
                    // For a sole section, id and image are never read, so they may be null; with
                    // two or more sections, a null id or image throws NullPointerException from
                    // checkNotNull.
                    if (config.sections.size() > 1) {
                        String id = pageElement.id;
                        Intrinsics.checkNotNull(id);
                        ConfigImage image = pageElement.image;
                        Intrinsics.checkNotNull(image);
                        ImageModel resolvedImage = resolveImage(image);
                        ImageModel resolvedActiveImage = resolveImageOrNull(pageElement.activeImage);

                        ConfigFeatureCart configFeatureCart = null;
                        // Only the first cart feature counts. For example, shouldShowZero true
                        // gives SHOW_ZERO, false gives NON_ZERO_ONLY, and no cart feature at all
                        // gives NO.
                        for (ConfigBase feature : pageElement.features) {
                            if (feature instanceof ConfigFeatureCart) {
                                configFeatureCart = (ConfigFeatureCart) feature;
                                break;
                            }
                        }
                        CounterVisibility counterVisibility = configFeatureCart != null ? configFeatureCart.shouldShowZero ? CounterVisibility.SHOW_ZERO : CounterVisibility.NON_ZERO_ONLY : CounterVisibility.NO;
                        navBadge = new ImageBadge(id, resolvedImage, resolvedActiveImage, counterVisibility);
                    } else {
                        navBadge = NoBadge.INSTANCE;
                    }

                    String title = pageElement.name;
                    arrayList.add(new PageImpl(this.context, index, buildAction, buildConfig, navBadge, title, pageElement.url));
                    break;
                case 1:
                    // Ordinals 1 and 2 abort the whole build, so one such section stops any pages
                    // from being returned.
                    throw new kotlin.NotImplementedError("An operation is not implemented.");
                case 2:
                    throw new IllegalArgumentException("It's not expected at the moment to generate a Login page here");
                default:
                    break;
            }
            index = nextIndex;
        }
        return arrayList;
    }

    public PageBuilder(AppCompatActivity context, InjectionRegistry injectionRegistry, InjectionFactory injectionFactory) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(injectionRegistry, "injectionsLibrary");
        Intrinsics.checkNotNullParameter(injectionFactory, "injectionFactory");
        this.context = context;
        this.injectionsLibrary = injectionRegistry;
        this.injectionFactory = injectionFactory;
    }

    @Override
    public void setUserAgentSuffix(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.userAgentSuffix = text;
    }

    @Override
    public final void addConfigInjections(Config config) {
        // Bucket -1 is filled only for forced pre-login and persistent login; with
        // PlainLoginConfig or a null login it gets nothing from this method.
        ConfigLoginCheck login = config.login;
        if (login instanceof ConfigLoginForcePreLogin) {
            // Forced pre-login reuses the full per-page injection set via addInjections, which
            // also brings cart features and biometric handling from preLoginData.
            addInjections(config, -1, ((ConfigLoginForcePreLogin) login).preLoginData);
        } else if (login instanceof ConfigLoginPersistent) {
            // Persistent login fills bucket -1 by hand with a smaller set: no cart scripts, CSS,
            // hidden elements, password check or biometric injection.
            InjectionBucket bucket = this.injectionsLibrary.getBucket(-1);
            bucket.add(this.injectionFactory.createLoginScript());
            bucket.add(this.injectionFactory.createExportedApiScript());
            bucket.addAll(this.injectionFactory.createLoginInjections(config));
            bucket.add(this.injectionFactory.createSessionInjection(config));
        } else if (login instanceof PlainLoginConfig) {
        }

        Iterable sections = config.sections;
        int index = 0;
        // Every section gets a bucket, even those whose type createPages skips, keyed by its
        // position in the list.
        for (Object obj : sections) {
            int nextIndex = index + 1;
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            } else {
                addInjections(config, index, (PageElement) obj);
                index = nextIndex;
            }
        }
    }

    @Override
    public final LoginSection createLoader(Config config) {
        Intrinsics.checkNotNullParameter(config, "config");
        ConfigLoginCheck login = config.login;
        if (login instanceof ConfigLoginForcePreLogin) {
            ConfigLoginForcePreLogin configLoginForcePreLogin = (ConfigLoginForcePreLogin) login;
            // Builds the same parts as a web page (action, web config) from preLoginData, plus the
            // URLs to hide and the target URL that ends the pre-login flow.
            PageElement preLoginData = configLoginForcePreLogin.preLoginData;

            // As in createPages, a missing action falls back to config.navigationBar.
            BarButtonAction action = preLoginData.action;
            return new LoginFlowController(this.context, buildAction(action == null ? config.navigationBar : action, config, preLoginData), new MultiStepLoginConfig(configLoginForcePreLogin.urlsToHide, configLoginForcePreLogin.targetLoggedInUrl), buildConfig(preLoginData, config.externalLinksPolitics, config.style), this.injectionFactory.createFormInjections(config));
        } else if (login instanceof ConfigLoginPersistent) {
            HiddenLoginConfig hiddenLoginConfig = new HiddenLoginConfig(((ConfigLoginPersistent) login).targetLoggedInUrl);
            // Only this branch needs userAgentSuffix before any other builder call; the forced
            // pre-login branch reaches the same check through buildConfig.
            String str = this.userAgentSuffix;
            if (str == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userAgentSuffix");
                throw null;
            }
            return new LoginFlowController(this.context, hiddenLoginConfig, str, this.injectionFactory.createFormInjections(config));
        } else if ((login instanceof PlainLoginConfig) || login == null) {
            return new LoginPlaceholder(this.context, 1);
        } else {
            throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    /**
     * Builds the left and right button lists separately so that each gets the side it sits on;
     * that side later places hamburger menus.
     */
    public final NavBarSection buildTransition(Config config, PageElement pageElement, TitleModel titleModel, NavBarSection.TitlePosition titlePosition) {
        ConfigStyle style;
        return new NavBarSection(this.context, style = config.style, titleModel, titlePosition, buildElements(pageElement.navBarButtons.leftButtons, style, AlignmentSpec.Side.LEFT), buildElements(pageElement.navBarButtons.rightButtons, config.style, AlignmentSpec.Side.RIGHT));
    }

    public final PlaceholderView buildAction(BarButtonAction barButtonAction, Config config, PageElement pageElement) {
        // The title position maps by enum ordinal: 0 gives a centred title, 1 a start-aligned one,
        // and any other value throws.
        if (barButtonAction instanceof ConfigNavigationBarSection) {
            Alignment titlePosition = ((ConfigNavigationBarSection) barButtonAction).titlePosition;
            String id = pageElement.id;
            // A text-title navigation bar needs a section id, since the title view is built from
            // it; a null id throws NullPointerException.
            Intrinsics.checkNotNull(id);
            NavbarTitleView navbarTitleView = new NavbarTitleView(this.context, id, config.style);
            int ordinal = titlePosition.ordinal();
            if (ordinal == 0) {
                return buildTransition(config, pageElement, navbarTitleView, NavBarSection.TitlePosition.CenterTitlePosition.INSTANCE);
            } else if (ordinal == 1) {
                return buildTransition(config, pageElement, navbarTitleView, NavBarSection.TitlePosition.StartTitlePosition.INSTANCE);
            } else {
                throw new kotlin.NoWhenBranchMatchedException();
            }
        } else if (barButtonAction instanceof ConfigNavigationBarImage) {
            // Same as the text branch, but the title is an image resolved from the config, and
            // pageElement.id is not read here.
            ConfigNavigationBarImage configNavigationBarImage = (ConfigNavigationBarImage) barButtonAction;
            Alignment titlePosition = configNavigationBarImage.titlePosition;
            ConfigStyle style = config.style;
            NavbarImageView imageView = new NavbarImageView(this.context, resolveImage(configNavigationBarImage.image), style);
            int ordinal = titlePosition.ordinal();
            if (ordinal == 0) {
                return buildTransition(config, pageElement, imageView, NavBarSection.TitlePosition.CenterTitlePosition.INSTANCE);
            } else if (ordinal == 1) {
                return buildTransition(config, pageElement, imageView, NavBarSection.TitlePosition.StartTitlePosition.INSTANCE);
            } else {
                throw new kotlin.NoWhenBranchMatchedException();
            }
        } else if (barButtonAction instanceof BarButtonActionNone) {
            // A section with no bar action gets a placeholder instead of a NavBarSection.
            return new LoginPlaceholder(this.context, 0);
        } else {
            // Any other BarButtonAction subtype, such as a cart action passed here by mistake,
            // throws.
            throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    public final ImageModel resolveImage(ConfigImage configImage) {
        // Looks up the ImageResolver in Koin's root scope on every call, with no caching, so the
        // app's Koin module must register one before any page is built.
        return ((ImageResolver) getKoin().registry.rootScope().get(Reflection.getOrCreateKotlinClass(ImageResolver.class), null, null)).resolve(configImage);
    }

    public final ImageModel resolveImageOrNull(ConfigImage configImage) {
        // A null image short-circuits to null without touching Koin, so optional active icons can
        // be missing.
        if (configImage != null) {
            return ((ImageResolver) getKoin().registry.rootScope().get(Reflection.getOrCreateKotlinClass(ImageResolver.class), null, null)).resolve(configImage);
        }
        return null;
    }

    public final WebPageConfig buildConfig(PageElement pageElement, ConfigExternalLinkPoliticsSet configExternalLinkPoliticsSet, ConfigStyle style) {
        ConfigFeatureBarcodeScanner configFeatureBarcodeScanner = null;
        // Only the first barcode-scanner feature is used; others are ignored.
        for (ConfigBase feature : pageElement.features) {
            if (feature instanceof ConfigFeatureBarcodeScanner) {
                configFeatureBarcodeScanner = (ConfigFeatureBarcodeScanner) feature;
                break;
            }
        }
        BarcodeFeature barcodeFeature = null;
        if (configFeatureBarcodeScanner != null) {
            String urlPattern = configFeatureBarcodeScanner.urlPattern;
            BarcodeFeature.Corner corner;
            // Corner mapping by enum ordinal: 0 bottom-right, 1 bottom-left, 2 top-right, 3
            // top-left; any other value throws.
            int ordinal = configFeatureBarcodeScanner.position.ordinal();
            if (ordinal == 0) {
                corner = BarcodeFeature.Corner.BOTTOM_RIGHT;
            } else if (ordinal == 1) {
                corner = BarcodeFeature.Corner.BOTTOM_LEFT;
            } else if (ordinal == 2) {
                corner = BarcodeFeature.Corner.TOP_RIGHT;
            } else if (ordinal == 3) {
                corner = BarcodeFeature.Corner.TOP_LEFT;
            } else {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            barcodeFeature = new BarcodeFeature(urlPattern, corner);
        }

        ConfigExternalLinkPoliticsSet externalLinkPolitic = pageElement.externalLinkPolitic;
        // A page-level external-link policy overrides the global one passed in; the global one is
        // used only when the page leaves it null.
        ConfigExternalLinkPoliticsSet externalLinkPoliticsSet = externalLinkPolitic != null ? externalLinkPolitic : configExternalLinkPoliticsSet;

        boolean shouldPreventZooming = pageElement.shouldPreventZooming;
        boolean allowPullToRefresh = pageElement.allowPullToRefresh;
        String str = this.userAgentSuffix;
        if (str != null) {
            boolean shouldShowTransitionLoader = pageElement.shouldShowTransitionLoader;
            int maxPercentage = pageElement.maxPercentage;
            // The config stores permission to scroll, while WebPageConfig takes the blocking flag,
            // hence the inversion: allowScrollingWhileLoading false gives true here.
            boolean blockScrollingWhileLoading = !pageElement.allowScrollingWhileLoading;
            Iterable<ConfigUrl> handlesUrls = pageElement.handlesUrls;
            // The list is presized to the collection's size, or 10 when the size is unknown, then
            // filled with the compiled Regex from each ConfigUrl in order.
            ArrayList<Regex> arrayList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(handlesUrls, 10));
            for (ConfigUrl pattern : handlesUrls) {
                arrayList.add(pattern.getPattern());
            }

            return new WebPageConfig(shouldPreventZooming, allowPullToRefresh, str, shouldShowTransitionLoader, maxPercentage, blockScrollingWhileLoading, arrayList, barcodeFeature, externalLinkPoliticsSet, style);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("userAgentSuffix");
            throw null;
        }
    }


    public final void addInjections(Config config, int index, PageElement pageElement) {
        // Adds to whatever the bucket already holds, so calling this twice for the same index adds
        // every injection twice.
        InjectionBucket bucket = this.injectionsLibrary.getBucket(index);
        // The bucket receives these injections in this order: login script, exported API, cart
        // scripts, cart CSS, hidden elements, login injections, password check, session.
        bucket.add(this.injectionFactory.createLoginScript());
        bucket.add(this.injectionFactory.createExportedApiScript());
        bucket.addAll(this.injectionFactory.createScriptInjections(pageElement.cartFeatures.scripts));
        bucket.add(this.injectionFactory.createCssInjection(pageElement.cartFeatures.css));
        bucket.addAll(this.injectionFactory.createHideElementInjections(pageElement.cartFeatures.hideElements));
        bucket.addAll(this.injectionFactory.createLoginInjections(config));
        bucket.add(this.injectionFactory.createPasswordCheckInjection(config));
        bucket.add(this.injectionFactory.createSessionInjection(config));

        // With a forced pre-login the biometric injection goes only to the pre-login bucket, otherwise only to the section buckets
        boolean isPreLoginBucket = index == -1 && (config.login instanceof ConfigLoginForcePreLogin);
        // Example: with forced pre-login, index -1 gets biometric and sections 0, 1, and so on do
        // not; with persistent or plain login, sections get it and bucket -1, filled elsewhere,
        // never does.
        boolean shouldAddBiometric = isPreLoginBucket || (index != -1 && !(config.login instanceof ConfigLoginForcePreLogin));
        if (shouldAddBiometric) {
            bucket.add(this.injectionFactory.createBiometricInjection(config));
        }

        String selector = pageElement.cartFeatures.selector;
        // A cart counter script is added only when the section has a cart selector; it shares the
        // CartRepository instance registered in Koin.
        if (selector != null) {
            bucket.add(new CartScriptInjection(selector, (CartRepository) getKoin().registry.rootScope().get(Reflection.getOrCreateKotlinClass(CartRepository.class), null, null)));
        }
    }

    /**
     * Converts config bar buttons into UI items in the same order; a button of any type not
     * handled below is skipped, so the result can be shorter than the input.
     */
    public final List<NavItem> buildElements(List<? extends BarButton> list, ConfigStyle configStyle, AlignmentSpec.Side side) {
        Object nestedButton;
        ArrayList arrayList = new ArrayList();
        for (BarButton barButton : list) {
            if (barButton instanceof BarButtonShortcut) {
                BarButtonShortcut barButtonShortcut = (BarButtonShortcut) barButton;
                // Shortcut, selector and script buttons differ only in what the ActionTarget holds
                // (URL, selector or script) and the numeric kind passed with it; the kinds match
                // those of the cart actions below.
                ActionTarget shortCutAction = new ActionTarget(barButtonShortcut.url, 2);
                nestedButton = new NavLink(this.context, resolveImage(barButtonShortcut.icon), resolveImageOrNull(barButtonShortcut.activeIcon), shortCutAction, configStyle, barButton.getId(), null);
            } else if (barButton instanceof BarButtonToggleJsSelector) {
                BarButtonToggleJsSelector barButtonToggleJsSelector = (BarButtonToggleJsSelector) barButton;
                ActionTarget actionTarget = new ActionTarget(barButtonToggleJsSelector.jsSelector, 1);
                // Both selector-based buttons also pass hideButtonWhenNotAvailable, which the
                // script and shortcut buttons do not.
                nestedButton = new NavLink(this.context, resolveImage(barButtonToggleJsSelector.icon), resolveImageOrNull(barButtonToggleJsSelector.activeIcon), actionTarget, configStyle, barButton.getId(), null, barButtonToggleJsSelector.hideButtonWhenNotAvailable);
            } else if (barButton instanceof BarButtonToggleJsScript) {
                BarButtonToggleJsScript barButtonToggleJsScript = (BarButtonToggleJsScript) barButton;
                ActionTarget actionTarget = new ActionTarget(barButtonToggleJsScript.jsScript, 0);
                nestedButton = new NavLink(this.context, resolveImage(barButtonToggleJsScript.icon), resolveImageOrNull(barButtonToggleJsScript.activeIcon), actionTarget, configStyle, barButton.getId(), null);
            } else if (barButton instanceof BarButtonMenuJsScript) {
                BarButtonMenuJsScript barButtonMenuJsScript = (BarButtonMenuJsScript) barButton;
                ActionTarget actionTarget = new ActionTarget(barButtonMenuJsScript.jsScript, 0);
                nestedButton = new NavLink(this.context, resolveImage(barButtonMenuJsScript.icon), resolveImageOrNull(barButtonMenuJsScript.activeIcon), actionTarget, configStyle, barButton.getId(), null);
            } else if (barButton instanceof BarButtonMenuJsSelector) {
                BarButtonMenuJsSelector barButtonMenuJsSelector = (BarButtonMenuJsSelector) barButton;
                ActionTarget actionTarget = new ActionTarget(barButtonMenuJsSelector.jsSelector, 1);
                nestedButton = new NavLink(this.context, resolveImage(barButtonMenuJsSelector.icon), resolveImageOrNull(barButtonMenuJsSelector.activeIcon), actionTarget, configStyle, barButton.getId(), null, barButtonMenuJsSelector.hideButtonWhenNotAvailable);
            } else if (barButton instanceof BarButtonMenuHamburger) {
                BarButtonMenuHamburger barButtonMenu = (BarButtonMenuHamburger) barButton;
                // A hamburger button takes the side it sits on as its target, and the menu data
                // also carries the side and the mapped items; each item's image may be null.
                AlignmentSpec alignmentSpec = new AlignmentSpec(side);
                Iterable<app.config2.MenuItem> items = barButtonMenu.items;
                ArrayList<MenuItem> menuItems = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10));
                for (app.config2.MenuItem menuItem : items) {
                    menuItems.add(new MenuItem(menuItem.title, menuItem.link, resolveImageOrNull(menuItem.image)));
                }

                nestedButton = new NavLink(this.context, resolveImage(barButtonMenu.icon), resolveImageOrNull(barButtonMenu.activeIcon), alignmentSpec, configStyle, barButton.getId(), new MenuData(side, menuItems));
            } else if (barButton instanceof BarButtonCart) {
                BarButtonCart barButtonCart = (BarButtonCart) barButton;
                ImageModel image = resolveImage(barButtonCart.icon);
                ImageModel activeImage = resolveImageOrNull(barButtonCart.activeIcon);
                float navBarCartButtonTextTopOffset = configStyle.navBarCartButtonTextTopOffset;
                BarButtonCartVisual visual = barButtonCart.visual;
                NavButton navButton;
                // Cart display by visual-type ordinal: 0 right, 1 centre, 2 badge, 3 none. Only
                // the badge style needs a colour, so it requires the colored visual subtype.
                int ordinal = visual.getType().ordinal();
                if (ordinal == 0) {
                    navButton = new NavButton.RightButton(this.context, image, activeImage, navBarCartButtonTextTopOffset);
                } else if (ordinal == 1) {
                    navButton = new NavButton.CenterButton(this.context, image, activeImage, navBarCartButtonTextTopOffset);
                } else if (ordinal == 2) {
                    if (visual instanceof BarButtonCartVisualNonColored) {
                        throw new IllegalArgumentException("Attempt to load a counter color from a non-colored cart button - probably a parsing issue");
                    } else if (visual instanceof BarButtonCartVisualColored) {
                        // Color.parseColor throws IllegalArgumentException for a colour string it
                        // cannot parse, which aborts the whole button list.
                        navButton = new NavButton.BadgeButton(this.context, image, activeImage, navBarCartButtonTextTopOffset, Color.parseColor(((BarButtonCartVisualColored) visual).color));
                    } else {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                } else if (ordinal == 3) {
                    navButton = new NavButton.NoneButton(this.context, image, activeImage);
                } else {
                    throw new kotlin.NoWhenBranchMatchedException();
                }

                BarButtonAction action = barButtonCart.action;
                ActionTarget cartAction;
                // A cart action is either a URL or a script; any other action type throws instead
                // of producing a button with no action.
                if (action instanceof BarButtonCartActionUrl) {
                    cartAction = new ActionTarget(((BarButtonCartActionUrl) action).url, 2);
                } else if (action instanceof BarButtonCartActionScript) {
                    cartAction = new ActionTarget(((BarButtonCartActionScript) action).script, 0);
                } else {
                    throw new kotlin.NoWhenBranchMatchedException();
                }

                // Maps the boolean shouldShowZero to the ZeroVisibility singletons.
                ZeroVisibility zeroVisibility = barButtonCart.shouldShowZero ? ZeroVisibility.Shown.INSTANCE : ZeroVisibility.Hidden.INSTANCE;
                CartRepository cartRepository = (CartRepository) getKoin().registry.rootScope().get(Reflection.getOrCreateKotlinClass(CartRepository.class), null, null);
                nestedButton = new CartNavButton(this.context, navButton, cartAction, zeroVisibility, cartRepository, configStyle, barButton.getId());
            } else if (barButton instanceof BarButtonBarcodeScanner) {
                BarButtonBarcodeScanner barButtonBarcodeScanner = (BarButtonBarcodeScanner) barButton;
                // The scanner button carries its URL pattern with its own numeric kind.
                ActionTarget scanButtonAction = new ActionTarget(barButtonBarcodeScanner.urlPattern, 3);
                nestedButton = new NavLink(this.context, resolveImage(barButtonBarcodeScanner.icon), resolveImageOrNull(barButtonBarcodeScanner.activeIcon), scanButtonAction, configStyle, barButton.getId(), null);
            } else if (barButton instanceof BarButtonMultiState) {
                BarButtonMultiState barButtonMultiState = (BarButtonMultiState) barButton;
                // Each state is built by recursion with the same style and side, so a state can
                // itself be any button type; states of a skipped type are dropped from the group.
                List<NavItem> states = buildElements(barButtonMultiState.states, configStyle, side);
                nestedButton = new NavGroup(this.context, barButtonMultiState.script, states, barButton.getId());
            } else if (barButton instanceof BarButtonNativeCallback) {
                BarButtonNativeCallback barButtonNativeCallback = (BarButtonNativeCallback) barButton;
                // A native-callback button has no action; its id is read from the field directly
                // rather than through getId().
                nestedButton = new NavLink(this.context, resolveImage(barButtonNativeCallback.icon), resolveImageOrNull(barButtonNativeCallback.activeIcon), NoAction.INSTANCE, configStyle, barButtonNativeCallback.id, null);
            } else {
                continue;
            }
            arrayList.add(nestedButton);
        }

        return arrayList;
    }
}
