create table if not exists OpenFileCaches (id integer primary key autoincrement, url text, openfilename text, updatetime integer);
