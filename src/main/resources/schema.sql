-- TSMP schema for MariaDB. Statuses: 0 waiting for audit, 1 normal, 2 rejected, 3 frozen.

CREATE TABLE IF NOT EXISTS tb_user (
	id INT AUTO_INCREMENT PRIMARY KEY,
	account VARCHAR(64) NOT NULL UNIQUE,
	password CHAR(64) NOT NULL,
	name VARCHAR(64),
	phone VARCHAR(32),
	email VARCHAR(128),
	status INT NOT NULL DEFAULT 0,
	reason VARCHAR(255),
	create_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tb_password_safety (
	id INT AUTO_INCREMENT PRIMARY KEY,
	user_id INT NOT NULL UNIQUE,
	answer1 VARCHAR(255),
	answer2 VARCHAR(255),
	answer3 VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tb_admin (
	id INT AUTO_INCREMENT PRIMARY KEY,
	account VARCHAR(64) NOT NULL UNIQUE,
	password CHAR(64) NOT NULL,
	name VARCHAR(64),
	phone VARCHAR(32),
	email VARCHAR(128),
	role INT NOT NULL,
	status INT NOT NULL DEFAULT 1,
	create_by INT,
	create_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tb_admin_password_safety (
	id INT AUTO_INCREMENT PRIMARY KEY,
	admin_id INT NOT NULL UNIQUE,
	answer1 VARCHAR(255),
	answer2 VARCHAR(255),
	answer3 VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tb_project (
	id INT AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(128) NOT NULL,
	url VARCHAR(255),
	description TEXT,
	logo MEDIUMBLOB,
	enterprise_name VARCHAR(128),
	enterprise_usc_code VARCHAR(64),
	user_id INT NOT NULL,
	status INT NOT NULL DEFAULT 0,
	reason VARCHAR(255),
	app_key VARCHAR(64) NOT NULL UNIQUE,
	app_secret VARCHAR(64) NOT NULL,
	create_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tb_project_contact (
	id INT AUTO_INCREMENT PRIMARY KEY,
	app_id INT NOT NULL UNIQUE,
	name VARCHAR(64),
	phone VARCHAR(32),
	email VARCHAR(128),
	address VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tb_project_parameter (
	id INT AUTO_INCREMENT PRIMARY KEY,
	app_id INT NOT NULL UNIQUE,
	rate_limit INT,
	total_quantity INT NOT NULL DEFAULT 0
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tb_admin_app_mapping (
	id INT AUTO_INCREMENT PRIMARY KEY,
	admin_id INT NOT NULL,
	app_id INT NOT NULL
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tb_timestamp (
	id INT AUTO_INCREMENT PRIMARY KEY,
	target VARCHAR(255),
	hash VARCHAR(128) NOT NULL,
	algo VARCHAR(32),
	category VARCHAR(64),
	timestamp TEXT NOT NULL,
	timestamp_hash CHAR(64) NOT NULL,
	timestamp_req TEXT,
	signer VARCHAR(255),
	app_id INT NOT NULL,
	operate_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
	KEY idx_timestamp_hash (hash)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tb_timestamp_backup (
	id INT AUTO_INCREMENT PRIMARY KEY,
	ts_id INT NOT NULL,
	target VARCHAR(255),
	hash VARCHAR(128) NOT NULL,
	algo VARCHAR(32),
	category VARCHAR(64),
	timestamp TEXT NOT NULL,
	timestamp_hash CHAR(64) NOT NULL,
	timestamp_req TEXT,
	signer VARCHAR(255),
	app_id INT NOT NULL,
	operate_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tb_timestamp_log (
	id INT AUTO_INCREMENT PRIMARY KEY,
	type INT NOT NULL,
	result INT NOT NULL,
	hash VARCHAR(128),
	app_id INT,
	timestamp_id INT,
	ip VARCHAR(64),
	log_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tb_operation_log (
	id INT AUTO_INCREMENT PRIMARY KEY,
	type INT NOT NULL,
	operation VARCHAR(64),
	result VARCHAR(16),
	target VARCHAR(255),
	field VARCHAR(64),
	field_value INT,
	operate_by INT,
	ip VARCHAR(64),
	log_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tb_parameter (
	id VARCHAR(64) PRIMARY KEY,
	value MEDIUMTEXT,
	update_by INT,
	update_time TIMESTAMP NULL
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tb_feedback (
	id INT AUTO_INCREMENT PRIMARY KEY,
	user_id INT NOT NULL,
	user_name VARCHAR(64),
	title VARCHAR(255),
	content TEXT,
	reply TEXT,
	reply_by INT,
	status INT NOT NULL DEFAULT 2,
	create_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
	reply_time TIMESTAMP NULL
) DEFAULT CHARSET=utf8mb4;

-- written by the triggers below: action 1 insert, 3 update
CREATE TABLE IF NOT EXISTS tb_sql_log (
	id INT AUTO_INCREMENT PRIMARY KEY,
	action INT NOT NULL,
	table_name VARCHAR(64) NOT NULL,
	log_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
	data TEXT
) DEFAULT CHARSET=utf8mb4;

-- tb_sql_log triggers: every insert and update of the tables the program changes
CREATE TRIGGER IF NOT EXISTS tb_user_ai AFTER INSERT ON tb_user FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (1, 'tb_user', JSON_OBJECT('id', NEW.id, 'account', NEW.account, 'name', NEW.name, 'phone', NEW.phone, 'email', NEW.email, 'status', NEW.status, 'reason', NEW.reason, 'create_time', NEW.create_time));
CREATE TRIGGER IF NOT EXISTS tb_user_au AFTER UPDATE ON tb_user FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (3, 'tb_user', JSON_OBJECT('id', NEW.id, 'account', NEW.account, 'name', NEW.name, 'phone', NEW.phone, 'email', NEW.email, 'status', NEW.status, 'reason', NEW.reason, 'create_time', NEW.create_time));
CREATE TRIGGER IF NOT EXISTS tb_password_safety_ai AFTER INSERT ON tb_password_safety FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (1, 'tb_password_safety', JSON_OBJECT('id', NEW.id, 'user_id', NEW.user_id));
CREATE TRIGGER IF NOT EXISTS tb_password_safety_au AFTER UPDATE ON tb_password_safety FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (3, 'tb_password_safety', JSON_OBJECT('id', NEW.id, 'user_id', NEW.user_id));
CREATE TRIGGER IF NOT EXISTS tb_admin_ai AFTER INSERT ON tb_admin FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (1, 'tb_admin', JSON_OBJECT('id', NEW.id, 'account', NEW.account, 'name', NEW.name, 'phone', NEW.phone, 'email', NEW.email, 'role', NEW.role, 'status', NEW.status, 'create_by', NEW.create_by, 'create_time', NEW.create_time));
CREATE TRIGGER IF NOT EXISTS tb_admin_au AFTER UPDATE ON tb_admin FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (3, 'tb_admin', JSON_OBJECT('id', NEW.id, 'account', NEW.account, 'name', NEW.name, 'phone', NEW.phone, 'email', NEW.email, 'role', NEW.role, 'status', NEW.status, 'create_by', NEW.create_by, 'create_time', NEW.create_time));
CREATE TRIGGER IF NOT EXISTS tb_admin_password_safety_ai AFTER INSERT ON tb_admin_password_safety FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (1, 'tb_admin_password_safety', JSON_OBJECT('id', NEW.id, 'admin_id', NEW.admin_id));
CREATE TRIGGER IF NOT EXISTS tb_admin_password_safety_au AFTER UPDATE ON tb_admin_password_safety FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (3, 'tb_admin_password_safety', JSON_OBJECT('id', NEW.id, 'admin_id', NEW.admin_id));
CREATE TRIGGER IF NOT EXISTS tb_project_ai AFTER INSERT ON tb_project FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (1, 'tb_project', JSON_OBJECT('id', NEW.id, 'name', NEW.name, 'url', NEW.url, 'description', NEW.description, 'enterprise_name', NEW.enterprise_name, 'enterprise_usc_code', NEW.enterprise_usc_code, 'user_id', NEW.user_id, 'status', NEW.status, 'reason', NEW.reason, 'app_key', NEW.app_key, 'create_time', NEW.create_time));
CREATE TRIGGER IF NOT EXISTS tb_project_au AFTER UPDATE ON tb_project FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (3, 'tb_project', JSON_OBJECT('id', NEW.id, 'name', NEW.name, 'url', NEW.url, 'description', NEW.description, 'enterprise_name', NEW.enterprise_name, 'enterprise_usc_code', NEW.enterprise_usc_code, 'user_id', NEW.user_id, 'status', NEW.status, 'reason', NEW.reason, 'app_key', NEW.app_key, 'create_time', NEW.create_time));
CREATE TRIGGER IF NOT EXISTS tb_project_contact_ai AFTER INSERT ON tb_project_contact FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (1, 'tb_project_contact', JSON_OBJECT('id', NEW.id, 'app_id', NEW.app_id, 'name', NEW.name, 'phone', NEW.phone, 'email', NEW.email, 'address', NEW.address));
CREATE TRIGGER IF NOT EXISTS tb_project_contact_au AFTER UPDATE ON tb_project_contact FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (3, 'tb_project_contact', JSON_OBJECT('id', NEW.id, 'app_id', NEW.app_id, 'name', NEW.name, 'phone', NEW.phone, 'email', NEW.email, 'address', NEW.address));
CREATE TRIGGER IF NOT EXISTS tb_project_parameter_ai AFTER INSERT ON tb_project_parameter FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (1, 'tb_project_parameter', JSON_OBJECT('id', NEW.id, 'app_id', NEW.app_id, 'rate_limit', NEW.rate_limit, 'total_quantity', NEW.total_quantity));
CREATE TRIGGER IF NOT EXISTS tb_project_parameter_au AFTER UPDATE ON tb_project_parameter FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (3, 'tb_project_parameter', JSON_OBJECT('id', NEW.id, 'app_id', NEW.app_id, 'rate_limit', NEW.rate_limit, 'total_quantity', NEW.total_quantity));
CREATE TRIGGER IF NOT EXISTS tb_admin_app_mapping_ai AFTER INSERT ON tb_admin_app_mapping FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (1, 'tb_admin_app_mapping', JSON_OBJECT('id', NEW.id, 'admin_id', NEW.admin_id, 'app_id', NEW.app_id));
CREATE TRIGGER IF NOT EXISTS tb_admin_app_mapping_au AFTER UPDATE ON tb_admin_app_mapping FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (3, 'tb_admin_app_mapping', JSON_OBJECT('id', NEW.id, 'admin_id', NEW.admin_id, 'app_id', NEW.app_id));
CREATE TRIGGER IF NOT EXISTS tb_timestamp_ai AFTER INSERT ON tb_timestamp FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (1, 'tb_timestamp', JSON_OBJECT('id', NEW.id, 'target', NEW.target, 'hash', NEW.hash, 'algo', NEW.algo, 'category', NEW.category, 'timestamp_hash', NEW.timestamp_hash, 'signer', NEW.signer, 'app_id', NEW.app_id, 'operate_time', NEW.operate_time));
CREATE TRIGGER IF NOT EXISTS tb_timestamp_au AFTER UPDATE ON tb_timestamp FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (3, 'tb_timestamp', JSON_OBJECT('id', NEW.id, 'target', NEW.target, 'hash', NEW.hash, 'algo', NEW.algo, 'category', NEW.category, 'timestamp_hash', NEW.timestamp_hash, 'signer', NEW.signer, 'app_id', NEW.app_id, 'operate_time', NEW.operate_time));
CREATE TRIGGER IF NOT EXISTS tb_timestamp_backup_ai AFTER INSERT ON tb_timestamp_backup FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (1, 'tb_timestamp_backup', JSON_OBJECT('id', NEW.id, 'ts_id', NEW.ts_id, 'target', NEW.target, 'hash', NEW.hash, 'algo', NEW.algo, 'category', NEW.category, 'timestamp_hash', NEW.timestamp_hash, 'signer', NEW.signer, 'app_id', NEW.app_id, 'operate_time', NEW.operate_time));
CREATE TRIGGER IF NOT EXISTS tb_timestamp_backup_au AFTER UPDATE ON tb_timestamp_backup FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (3, 'tb_timestamp_backup', JSON_OBJECT('id', NEW.id, 'ts_id', NEW.ts_id, 'target', NEW.target, 'hash', NEW.hash, 'algo', NEW.algo, 'category', NEW.category, 'timestamp_hash', NEW.timestamp_hash, 'signer', NEW.signer, 'app_id', NEW.app_id, 'operate_time', NEW.operate_time));
CREATE TRIGGER IF NOT EXISTS tb_parameter_ai AFTER INSERT ON tb_parameter FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (1, 'tb_parameter', JSON_OBJECT('id', NEW.id, 'value', NEW.value, 'update_by', NEW.update_by, 'update_time', NEW.update_time));
CREATE TRIGGER IF NOT EXISTS tb_parameter_au AFTER UPDATE ON tb_parameter FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (3, 'tb_parameter', JSON_OBJECT('id', NEW.id, 'value', NEW.value, 'update_by', NEW.update_by, 'update_time', NEW.update_time));
CREATE TRIGGER IF NOT EXISTS tb_feedback_ai AFTER INSERT ON tb_feedback FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (1, 'tb_feedback', JSON_OBJECT('id', NEW.id, 'user_id', NEW.user_id, 'user_name', NEW.user_name, 'title', NEW.title, 'status', NEW.status, 'reply_by', NEW.reply_by, 'create_time', NEW.create_time, 'reply_time', NEW.reply_time));
CREATE TRIGGER IF NOT EXISTS tb_feedback_au AFTER UPDATE ON tb_feedback FOR EACH ROW INSERT INTO tb_sql_log (action, table_name, data) VALUES (3, 'tb_feedback', JSON_OBJECT('id', NEW.id, 'user_id', NEW.user_id, 'user_name', NEW.user_name, 'title', NEW.title, 'status', NEW.status, 'reply_by', NEW.reply_by, 'create_time', NEW.create_time, 'reply_time', NEW.reply_time));
