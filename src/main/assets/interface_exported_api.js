// Calls a page may make to the app as window.FABuild.*. The app injects this file again and
// again, so it defines them only once per page.
(function () {
    window.FABuild = window.FABuild || {};
    if (window.FABuild.saveLogin) {
        return;
    }
    // Saves a login and password for the app's automatic login.
    window.FABuild.saveLogin = function (login, password) {
        if (window.auth) {
            window.auth.save_login(login, password);
        }
    };
})();
