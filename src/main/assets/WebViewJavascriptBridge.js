// JS side of the app's H5 bridge (TbsBridgeWebView / MyWebViewClient).
// H5 -> native: queued messages are sent as one JSON array through a hidden iframe whose
//   src is "arenabridge://message/" + encodeURIComponent(JSON).
// native -> H5: the app calls WebViewJavascriptBridge._handleMessageFromNative(message).
// Message fields: handlerName, data, callbackId (requests); responseId, responseData (responses).
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var MESSAGE_URL = 'arenabridge://message/';
    var messageHandlers = {};
    var responseCallbacks = {};
    var sendQueue = [];
    var flushScheduled = false;
    var uniqueId = 1;
    var defaultHandler = null;

    function toText(data) {
        if (data === undefined || data === null) {
            return '';
        }
        return typeof data === 'string' ? data : JSON.stringify(data);
    }

    function flush() {
        flushScheduled = false;
        if (!sendQueue.length) {
            return;
        }
        var messages = JSON.stringify(sendQueue);
        sendQueue = [];
        var iframe = document.createElement('iframe');
        iframe.style.display = 'none';
        iframe.src = MESSAGE_URL + encodeURIComponent(messages);
        document.documentElement.appendChild(iframe);
        setTimeout(function () {
            if (iframe.parentNode) {
                iframe.parentNode.removeChild(iframe);
            }
        }, 0);
    }

    function queue(message) {
        sendQueue.push(message);
        if (!flushScheduled) {
            flushScheduled = true;
            setTimeout(flush, 0);
        }
    }

    function doSend(handlerName, data, responseCallback) {
        var message = {data: toText(data)};
        if (handlerName) {
            message.handlerName = handlerName;
        }
        if (typeof responseCallback === 'function') {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        queue(message);
    }

    function init(handler) {
        defaultHandler = handler;
    }

    function send(data, responseCallback) {
        doSend(null, data, responseCallback);
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        doSend(handlerName, data, responseCallback);
    }

    function _handleMessageFromNative(message) {
        if (typeof message === 'string') {
            message = JSON.parse(message);
        }
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            if (callback) {
                delete responseCallbacks[message.responseId];
                callback(message.responseData);
            }
            return;
        }
        var responseCallback = function () {
        };
        if (message.callbackId) {
            var callbackId = message.callbackId;
            responseCallback = function (responseData) {
                queue({responseId: callbackId, responseData: toText(responseData)});
            };
        }
        var handler = (message.handlerName && messageHandlers[message.handlerName]) || defaultHandler;
        if (handler) {
            handler(message.data, responseCallback);
        }
    }

    window.WebViewJavascriptBridge = {
        init: init,
        send: send,
        registerHandler: registerHandler,
        callHandler: callHandler,
        _handleMessageFromNative: _handleMessageFromNative
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
