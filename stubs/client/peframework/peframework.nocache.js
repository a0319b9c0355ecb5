/*
 * Stand-in for the browser client (the GWT module "peframework" over Ext JS), which is not part
 * of this project. It only posts requests to the "service" endpoint and writes each reply message
 * as one line of text; it renders no widget.
 */
(function () {
  var log, input;

  function post(body) {
    var xhr = new XMLHttpRequest();
    xhr.open("POST", "service", true);
    xhr.setRequestHeader("Content-Type", "application/json; charset=UTF-8");
    xhr.onload = function () {
      var messages;
      try {
        messages = JSON.parse(xhr.responseText);
      } catch (e) {
        messages = [xhr.responseText];
      }
      for (var i = 0; i < messages.length; i++) {
        var line = document.createElement("div");
        line.textContent = JSON.stringify(messages[i]);
        log.appendChild(line);
      }
    };
    xhr.send(body);
  }

  function start() {
    var form = document.createElement("div");
    input = document.createElement("textarea");
    input.cols = 80;
    input.rows = 3;
    input.value = '{"actions": [{"reference": 1, "event": 1}]}';
    var send = document.createElement("button");
    send.textContent = "Enviar";
    send.onclick = function () { post(input.value); };
    form.appendChild(input);
    form.appendChild(send);
    log = document.createElement("pre");
    log.style.color = "#eee";
    document.body.appendChild(form);
    document.body.appendChild(log);
    post(JSON.stringify({
      actions: [{reference: -1, event: 1}],
      changes: {"-1": {screenWidth: screen.width, screenHeight: screen.height,
                       userAgent: navigator.userAgent, historyToken: location.hash.substring(1)}}
    }));
  }

  if (document.readyState === "loading") {
    document.addEventListener("DOMContentLoaded", start);
  } else {
    start();
  }
})();
