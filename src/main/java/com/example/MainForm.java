package com.example;

import com.lantanor.faces.PeComponent;
import com.lantanor.faces.PeMessages;
import com.lantanor.faces.forms.PeMainFormV2;
import com.lantanor.faces.forms.PeMainMenuV2;

/**
 * Exemplo: o formulário principal do app.xml. Depois do login mostra um menu de duas opções, e
 * cada opção abre uma mensagem com o seu código.
 */
public class MainForm extends PeMainFormV2<String> {

	@Override
	protected void createMenu(PeMainMenuV2 menu) {
		PeMainMenuV2.MenuOptions options = menu.addMenu("Cadastros");
		options.addOption("resources/images/example/clientes.png", "Clientes", "clientes", PeComponent.EventType.WAIT);
		options.addOption("resources/images/example/produtos.png", "Produtos", "produtos", PeComponent.EventType.WAIT);
	}

	@Override
	protected void dispatchMenuAction(String code) {
		PeMessages.showDialog("Exemplo", "Opção escolhida: " + code, PeMessages.Icon.INFO);
	}
}
