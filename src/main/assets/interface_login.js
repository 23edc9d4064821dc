// Login form helpers the app calls as window.FABuild.internal.*. The app injects this file again
// and again, so it defines the helpers only once per page.
(function () {
    window.FABuild = window.FABuild || {};
    if (window.FABuild.internal) {
        return;
    }
    // The login form found last and its fields; each field may be null.
    var found = { form: null, username: null, password: null, submit: null };

    function setValue(field, value) {
        field.focus();
        field.value = value;
        field.dispatchEvent(new Event('input', { bubbles: true }));
        field.dispatchEvent(new Event('change', { bubbles: true }));
    }

    function select(root, selector) {
        return selector && selector !== 'null' ? root.querySelector(selector) : null;
    }

    function submitButton(form) {
        return form.querySelector('[type=submit], button:not([type]), button[type=submit]');
    }

    // Returns the selector of the form that was found, or null.
    function remember(form, username, password, submit, selector) {
        found = { form: form, username: username, password: password, submit: submit };
        return selector;
    }

    window.FABuild.internal = {
        // Finds the form of the first password field and the text field before it.
        findLoginElements: function () {
            var password = document.querySelector('input[type=password]');
            var form = password ? password.form : null;
            if (!form) {
                return null;
            }
            var fields = form.querySelectorAll('input[type=text], input[type=email], input:not([type])');
            var username = fields.length > 0 ? fields[0] : null;
            var selector = form.id ? '#' + form.id : 'form';
            return remember(form, username, password, submitButton(form), selector);
        },

        // Finds the form and its fields by the configured selectors; the username selector may be
        // null for a form that asks only for the password.
        findLoginElementsFromSelectors: function (formSelector, usernameSelector, passwordSelector, submitSelector) {
            var form = document.querySelector(formSelector);
            if (!form) {
                return null;
            }
            return remember(form, select(form, usernameSelector), select(form, passwordSelector),
                select(form, submitSelector) || submitButton(form), formSelector);
        },

        fillUsernameInLoginForm: function (value) {
            if (found.username) {
                setValue(found.username, value);
            }
        },

        fillPasswordInLoginForm: function (value) {
            if (found.password) {
                setValue(found.password, value);
            }
        },

        submitLoginForm: function () {
            if (found.submit) {
                found.submit.click();
            } else if (found.form) {
                found.form.submit();
            }
        },

        // When the form is sent, its login and password are saved through the app's "auth"
        // interface. A form that asks only for the password uses the login kept from the form
        // before it.
        addLoginSubmitListener: function () {
            var form = found.form;
            if (!form || form.FABuildListening) {
                return;
            }
            form.FABuildListening = true;
            var fields = found;
            var save = function () {
                var login = fields.username ? fields.username.value : sessionStorage.getItem('FABuildLogin');
                if (fields.username) {
                    sessionStorage.setItem('FABuildLogin', login);
                }
                if (login && fields.password && fields.password.value && window.auth) {
                    window.auth.save_login(login, fields.password.value);
                }
            };
            form.addEventListener('submit', save);
            if (fields.submit) {
                fields.submit.addEventListener('click', save);
            }
        }
    };
})();
