/*
 * Builds the example app's main form. It adds one "Exemplo" menu group with two options and
 * receives the chosen option code in dispatchMenuAction. The report option streams a fixed UTF-8
 * text as a download. Every other code opens a window holding an upload button, whose FILEUPLOAD
 * listener reports the received file's name and size in an info dialog.
 */
package com.example;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.PeComponent;
import com.lantanor.faces.PeFacesApplication;
import com.lantanor.faces.PeMessages;
import com.lantanor.faces.PeUploadButton;
import com.lantanor.faces.forms.PeMainFormV2;
import com.lantanor.faces.forms.PeMainMenuV2;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Exemplo: o formulário principal do app.xml. Depois do login (qualquer usuário) mostra um menu
 * de duas opções: um relatório para baixar e uma janela para enviar um arquivo.
 */
public class MainForm extends PeMainFormV2<String> {

	@Override
	protected void createMenu(PeMainMenuV2 menu) {
		PeMainMenuV2.MenuOptions options = menu.addMenu("Exemplo");
		options.addOption("resources/images/example/relatorio.png", "Relatório", "relatorio", PeComponent.EventType.WAIT);
		options.addOption("resources/images/example/importar.png", "Importar", "importar", PeComponent.EventType.WAIT);
	}

	@Override
	protected void dispatchMenuAction(String code) {
		// Only "relatorio" is tested, so "importar" and any unknown code take the upload branch.
		if ("relatorio".equals(code)) {
			byte[] report = "Relatório do exemplo\n".getBytes(StandardCharsets.UTF_8);
			PeFacesApplication.getInstance().downloadFile("relatorio.txt", new ByteArrayInputStream(report));
		} else {
			PeUploadButton upload = new PeUploadButton("Enviar arquivo");
			upload.addEventListener(PeUploadButton.FILEUPLOAD, new IPeEventListener() {
				@Override
				public void handleEvent(PeEventObject event) {
					// A missing "name" prints as "null", because getString returns null and string
					// concatenation renders it that way.
					PeMessages.showDialog("Exemplo", "Recebido: " + event.getString("name") + " ("
						+ event.getObject("size") + " bytes)", PeMessages.Icon.INFO);
				}
			});
			show("Importar", upload);
		}
	}
}
