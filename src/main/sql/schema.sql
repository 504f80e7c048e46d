-- Tables read by the servlets in mypkg. Safe to load more than once.
CREATE DATABASE IF NOT EXISTS configdb;
USE configdb;

CREATE TABLE IF NOT EXISTS menu_list (
	menu_id INT PRIMARY KEY,
	menu_name VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS customer_menu_list (
	customer_id INT NOT NULL,
	menu_id INT NOT NULL,
	parent_menu_id INT NOT NULL,
	PRIMARY KEY (customer_id, menu_id)
);

CREATE TABLE IF NOT EXISTS app_list (
	app_id INT PRIMARY KEY,
	apps VARCHAR(255),
	logo_url VARCHAR(255),
	app_url VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS customer_menu_app_list (
	customer_id INT NOT NULL,
	menu_id INT NOT NULL,
	app_id INT NOT NULL,
	app_position INT,
	PRIMARY KEY (customer_id, menu_id, app_id)
);

CREATE TABLE IF NOT EXISTS info_settings_content (
	menu_id INT PRIMARY KEY,
	text VARCHAR(255),
	image VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS language_list (
	language_id INT PRIMARY KEY,
	name VARCHAR(255),
	code VARCHAR(16)
);

CREATE TABLE IF NOT EXISTS customer_language_selection (
	customer_id INT NOT NULL,
	language_id INT NOT NULL,
	PRIMARY KEY (customer_id, language_id)
);

CREATE TABLE IF NOT EXISTS custom_position (
	customer_id INT NOT NULL,
	menu_id INT NOT NULL,
	position INT,
	PRIMARY KEY (customer_id, menu_id)
);

CREATE TABLE IF NOT EXISTS recommended_list (
	recommended_content_id INT PRIMARY KEY,
	title VARCHAR(255),
	url VARCHAR(255),
	videourl VARCHAR(255),
	category VARCHAR(255),
	description TEXT,
	Duration VARCHAR(32),
	logoPath VARCHAR(255),
	name VARCHAR(255),
	number VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS customer_recommended_list (
	customer_id INT NOT NULL,
	recommended_content_id INT NOT NULL,
	PRIMARY KEY (customer_id, recommended_content_id)
);

CREATE TABLE IF NOT EXISTS sidebar_menu_item (
	menu_id INT PRIMARY KEY,
	menu_name VARCHAR(255),
	icon_normal VARCHAR(255),
	icon_selected VARCHAR(255),
	icon_selection VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS customer_theme_design (
	customer_id INT NOT NULL,
	menu_id INT NOT NULL,
	bg_image VARCHAR(255),
	bg_color VARCHAR(32),
	fontFace VARCHAR(255),
	text_fontColor VARCHAR(32),
	PRIMARY KEY (customer_id, menu_id)
);

CREATE TABLE IF NOT EXISTS telemetry_data (
	telemetry_name VARCHAR(255),
	date DATE
);
