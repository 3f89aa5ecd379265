// Helpers for the end-to-end tests run by ../test.sh against the running server: bots (mineflayer, a 1.8.8 client),
// the server console (a FIFO) and log, chat, sidebar, windows and the stand-ins' files.
const fs = require('node:fs')
const mineflayer = require('mineflayer')

const paths = {
  server: process.env.SERVER_DIR,
  log: process.env.SERVER_LOG,
  fifo: process.env.SERVER_FIFO,
  webhooks: process.env.WEBHOOK_FILE,
  tweets: process.env.TWEETS_FILE
}

const sleep = (ms) => new Promise((resolve) => setTimeout(resolve, ms))
const strip = (text) => String(text).replace(/\u001b\[[0-9;]*m/g, '').replace(/§./g, '')

// Waits until check() returns something truthy, polling; throws after timeout ms.
async function until (check, timeout, what) {
  const end = Date.now() + timeout
  for (;;) {
    const result = await check()
    if (result) return result
    if (Date.now() > end) throw new Error(`Timed out after ${timeout} ms waiting for ${what}`)
    await sleep(200)
  }
}

function typeCommand (command) {
  fs.appendFileSync(paths.fifo, command + '\n')
}

const logSize = () => fs.statSync(paths.log).size

// Resolves with the first log line after byte offset `from` (default: the end now) that matches regex.
function waitForLog (regex, timeout = 30000, from = logSize()) {
  return until(() => {
    const fd = fs.openSync(paths.log, 'r')
    const buffer = Buffer.alloc(Math.max(0, logSize() - from))
    fs.readSync(fd, buffer, 0, buffer.length, from)
    fs.closeSync(fd)
    return strip(buffer.toString('utf8')).split('\n').find((line) => regex.test(line))
  }, timeout, `log line ${regex}`)
}

// Types a console command and resolves with the first log line after it that matches regex.
function consoleAndWait (command, regex, timeout) {
  const from = logSize()
  typeCommand(command)
  return waitForLog(regex, timeout, from)
}

async function connect (username, timeout = 60000) {
  const bot = mineflayer.createBot({ host: '127.0.0.1', port: 25565, username, version: '1.8.8', auth: 'offline' })
  // minecraft-data 3.105.0 names the 1.8 tab-list action, mineflayer 4.25 expects its number there: without this,
  // bot.players stays empty and other players' entities are never spawned
  const tabActions = ['add_player', 'update_game_mode', 'update_latency', 'update_display_name', 'remove_player']
  bot._client.prependListener('player_info', (packet) => {
    if (typeof packet.action !== 'string') return
    packet.action = tabActions.indexOf(packet.action)
    packet.data.forEach((item) => { item.UUID = item.uuid })
  })
  bot.messages = []
  bot.on('message', (message) => bot.messages.push(strip(message.toString())))
  bot.on('windowOpen', (window) => { bot.lastWindow = window })
  await new Promise((resolve, reject) => {
    const timer = setTimeout(() => reject(new Error(`${username} did not spawn`)), timeout)
    bot.once('spawn', () => { clearTimeout(timer); resolve() })
    bot.once('kicked', (reason) => { clearTimeout(timer); reject(new Error(`${username} kicked: ${reason}`)) })
    bot.once('error', (error) => { clearTimeout(timer); reject(error) })
  })
  return bot
}

function quit (bot) {
  return new Promise((resolve) => {
    if (!bot || bot._client.ended) return resolve()
    bot.once('end', resolve)
    bot.quit()
  })
}

// Resolves with the first chat message received from index `since` on (default: from now) that matches regex.
function waitForMessage (bot, regex, timeout = 10000, since = bot.messages.length) {
  return until(() => bot.messages.slice(since).find((message) => regex.test(message)), timeout, `message ${regex}`)
}

// Sends a chat line (a /command or text) and resolves with the first message after it that matches regex.
function chatAndWait (bot, text, regex, timeout) {
  const since = bot.messages.length
  bot.chat(text)
  return waitForMessage(bot, regex, timeout, since)
}

// The sidebar as plain text: { title, lines } with the lines top to bottom (team prefix + entry + suffix).
function sidebar (bot) {
  const board = bot.scoreboard.sidebar
  if (!board) return null
  return { title: strip(board.title), lines: board.items.map((item) => strip(item.displayName.toString())) }
}

const flatten = (component) => typeof component === 'string'
  ? component
  : (component.text || '') + (component.extra || []).map(flatten).join('')

function windowTitle (window) {
  try {
    return strip(flatten(JSON.parse(window.title)))
  } catch {
    return strip(window.title)
  }
}

// The items of the open window's own slots (not the player's inventory below), as plain text.
function windowItems (window) {
  return window.slots.slice(0, window.inventoryStart).flatMap((item, slot) => item
    ? [{ slot, name: item.name, count: item.count, displayName: strip(item.customName || item.displayName), lore: (item.customLore || []).map(strip) }]
    : [])
}

// Resolves with { window, title, items } for the next window the bot opens (or the one opened since `since`).
async function waitForWindow (bot, timeout = 10000, since = bot.lastWindow) {
  const window = await until(() => bot.lastWindow !== since && bot.lastWindow, timeout, 'a window to open')
  return { window, title: windowTitle(window), items: windowItems(window) }
}

// Clicks a slot of the open window; menus cancel the click, which the 1.8 protocol reports as a rejected transaction.
async function click (bot, slot, button = 0) {
  await bot.clickWindow(slot, button, 0).catch((error) => {
    if (!/rejected transaction/.test(error.message)) throw error
  })
}

// Stands bot at spot (a block's x + 0.5, y, z + 0.5 in its world) on a stone block placed under it, with air above:
// a dry place to stand still whatever the terrain (the lobby often stands in the sea).
async function standOn (bot, spot) {
  for (const [dy, block] of [[-1, 'stone'], [0, 'air'], [1, 'air']]) {
    await consoleAndWait(`execute ${bot.username} ~ ~ ~ setblock ${Math.floor(spot.x)} ${spot.y + dy} ${Math.floor(spot.z)} minecraft:${block}`,
      /Block placed|couldn't be placed/)
  }
  typeCommand(`tp ${bot.username} ${spot.x} ${spot.y} ${spot.z}`)
  await until(() => bot.entity.position.distanceTo(spot) < 0.1, 10000, `${bot.username} on the block at ${spot}`)
}

const readLines = (file) => fs.existsSync(file) ? fs.readFileSync(file, 'utf8').split('\n').filter(Boolean) : []

// Runs use(db) on the plug-in's MongoDB database (data.yml: 127.0.0.1:27017, "uhc") and closes the client after.
async function withMongo (use) {
  const { MongoClient } = require('mongodb')
  const client = await MongoClient.connect('mongodb://127.0.0.1:27017', { serverSelectionTimeoutMS: 10000 })
  try {
    return await use(client.db('uhc'))
  } finally {
    await client.close()
  }
}

module.exports = {
  paths,
  withMongo,
  sleep,
  strip,
  until,
  console: typeCommand,
  logSize,
  waitForLog,
  consoleAndWait,
  connect,
  quit,
  waitForMessage,
  chatAndWait,
  sidebar,
  windowTitle,
  windowItems,
  waitForWindow,
  click,
  standOn,
  readLines
}
