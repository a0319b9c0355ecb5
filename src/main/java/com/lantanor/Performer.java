/*
 * Collects the framework's user-facing Portuguese error texts and its short date format. Each
 * Texts method builds its message by plain concatenation, so a null argument shows up as "null".
 * Array arguments are rendered with Arrays.toString, so two parameter types String and int become
 * "[class java.lang.String, int]". Formats returns date formats for display.
 */
package com.lantanor;

import java.lang.reflect.Constructor;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * Textos e formatos do framework.
 */
public class Performer
{
	/**
	 * Mensagens de erro.
	 */
	public static class Texts
	{
		public static String ErrorWidgetReferenceNotFound(Long reference) {
			return "Referência de widget não encontrada: " + reference;
		}

		public static String ErrorDispatchException() {
			return "Erro ao despachar os eventos da requisição";
		}

		public static String ErrorArgumentSerializable(String argument) {
			return "O argumento \"" + argument + "\" deve ser serializável";
		}

		public static String ErrorFormNotFound(String id) {
			return "Formulário não encontrado: " + id;
		}

		public static String ErrorClassNotFound(String className) {
			return "Classe não encontrada: " + className;
		}

		/**
		 * clazz.getName() is dereferenced, so a null class throws NullPointerException instead of
		 * producing a message.
		 */
		public static String ErrorClassIsNotWidget(Class<?> clazz) {
			return "A classe " + clazz.getName() + " não é um widget";
		}

		public static String ErrorSecurityProblems(Class<?> clazz) {
			return "Problemas de segurança ao acessar a classe " + clazz.getName();
		}

		public static String ErrorConstructorNotFound(Class<?> clazz, Class<?>[] parameterTypes) {
			return "Construtor não encontrado na classe " + clazz.getName() + ": " + Arrays.toString(parameterTypes);
		}

		public static String ErrorIllegalConstructorArguments(Class<?> clazz, Constructor<?> constructor, Object[] arguments) {
			return "Argumentos inválidos para " + constructor + ": " + Arrays.toString(arguments);
		}

		public static String ErrorInstanciationExceptionArguments(Class<?> clazz, Constructor<?> constructor, Object[] arguments) {
			return "Não foi possível instanciar a classe abstrata " + clazz.getName();
		}

		public static String ErrorIllegalExceptionArguments(Class<?> clazz, Constructor<?> constructor, Object[] arguments) {
			return "Acesso negado ao construtor " + constructor;
		}

		public static String ErrorInvocationTargetExceptionArguments(Class<?> clazz, Constructor<?> constructor, Object[] arguments) {
			return "O construtor " + constructor + " lançou uma exceção com os argumentos " + Arrays.toString(arguments);
		}
	}

	/**
	 * Formatos de data e hora.
	 */
	public static class Formats
	{
		/**
		 * A new SimpleDateFormat is built on each call, because instances carry mutable parsing
		 * state and are not meant to be shared across threads. The pattern gives a two-digit day
		 * and month and a four-digit year, separated by slashes.
		 */
		public static DateFormat getShortDateFormat() {
			return new SimpleDateFormat("dd/MM/yyyy");
		}
	}
}
